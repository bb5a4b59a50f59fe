/*
 * Scroll listener for the detail list. On every scroll callback it rebinds the shared
 * VideoListHolder, fires the fragment's impression reports and records whether the visible range
 * has passed the header rows. When the end of the list is reached and there are items beyond the
 * headers and footers, it asks the fragment for an ad slot and loads it. Scroll state changes
 * record the first visible position and its top offset, and mark the user as scrolling.
 */
package com.ss.android.article.base.feature.detail2.video;

import android.widget.AbsListView;
import android.widget.ListView;

import com.ss.android.article.base.feature.detail2.video.controls.VideoListHolder;
import com.ss.android.common.util.NetworkUtils;

class DetailScrollListener implements AbsListView.OnScrollListener {
    final VideoDetailFragment host;

    DetailScrollListener(VideoDetailFragment host) {
        this.host = host;
    }

    private VideoListHolder getVideoView(AbsListView view) {
        return host.detailViewHolder;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        VideoListHolder holder = getVideoView(view);
        if (holder != null) {
            host.bindDetailViews(holder);
            host.reportAdVideoShow(holder);
            host.reportAdLinkShow(holder);
            host.reportAlbumShow(holder);
            host.reportSubjectShow(holder);
            host.reportRelatedShow(holder);
            if (holder.loadMoreView != null) {
                holder.loadMoreView.setEnabledState(host.allowHtmlVideo);
            }
            int lastItem = visibleItemCount + firstVisibleItem;
            // lastItem is one past the last visible position. For example, first 2 plus 3 visible
            // gives 5, which exceeds a single header, so scrolledPastHeader becomes true.
            host.scrolledPastHeader = lastItem > ((ListView) view).getHeaderViewsCount();
            host.postCommentRefresh();
            // The adapter is notified only once, the first time the list scrolls past its headers;
            // adapterNotified stays set after that.
            if (!host.adapterNotified && host.scrolledPastHeader) {
                holder.adapter.notifyDataSetChanged();
                host.adapterNotified = true;
            }
            if (lastItem >= totalItemCount) {
                ListView listView = (ListView) view;
                // The load is skipped when the list holds only headers and footers, or when
                // offline. A negative position from findAdPosition means there is no ad to load.
                if (totalItemCount > listView.getHeaderViewsCount() + listView.getFooterViewsCount()
                        && NetworkUtils.isNetworkAvailable(host.context)) {
                    int adPosition = host.findAdPosition(holder);
                    if (adPosition >= 0) {
                        host.loadAdAt(adPosition);
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        getVideoView(view);
        VideoListHolder holder = getVideoView(view);
        if (holder != null) {
            if (holder.listView != null) {
                host.firstVisiblePosition = holder.listView.getFirstVisiblePosition();
                if (holder.listView.getChildAt(0) != null) {
                    host.firstChildTop = holder.listView.getChildAt(0).getTop();
                }
            }

            if (!holder.adapter.adapterReady) {
                holder.adapter.adapterReady = true;
            }

            // Only a non-idle state sets userScrolling and fires onScrollStart; returning to idle
            // does not clear the flag here.
            if (scrollState != SCROLL_STATE_IDLE) {
                host.userScrolling = true;
                if (host.scrollCallback != null) {
                    host.scrollCallback.onScrollStart();
                }
            }
        }
    }
}
