/*
 * On every scroll of the detail list, runs the fragment's impression checks, tracks whether the
 * page can be shared, turns content scrolling back on once the header is in view again, and asks
 * for more items at the end of the list. Scroll state changes mark the page as scrolled and feed
 * the comment logger.
 */
package com.ss.android.article.base.feature.detail2.article;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ss.android.article.base.feature.detail2.article.header.ArticleViews;
import com.ss.android.common.util.NetworkUtils;

import im.quar.autolayout.utils.AutoUtils;

/**
 * Scroll listener
 */
class ArticleScrollListener implements AbsListView.OnScrollListener {
    final NewArticleDetailFragment fragment;

    ArticleScrollListener(NewArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Ignores the list passed in and returns the fragment's current views, so every check below is
     * skipped while they are null.
     */
    private ArticleViews getCurrentDetailView(AbsListView view) {
        return fragment.detailViews;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        ArticleViews detailView = getCurrentDetailView(view);
        if (detailView != null) {
            fragment.checkInfoImpression(detailView);
            fragment.checkAdImpression(detailView);
            fragment.checkRelatedImpression(detailView);
            fragment.checkCommentImpression(detailView);
            fragment.checkFooterImpression(detailView);

            if (detailView.state != null) {
                detailView.state.updateVisibleRange(fragment.headerLocation);
            }

            int currentLastItem = firstVisibleItem + visibleItemCount;
            // Example: first 0, visible 3 and 2 header views give currentLastItem 3, which is more
            // than 2, so the page is shareable only if the scroll view is also scrolled.
            int headerCnt = ((ListView) view).getHeaderViewsCount();
            fragment.shareable =
                currentLastItem > headerCnt && detailView.scrollView.getScrollY() > 0;
            // keepPlaying guards this, so the data set is refreshed only the first time the page
            // becomes shareable.
            if (!fragment.keepPlaying && fragment.shareable) {
                detailView.detailState.notifyDataSetChanged();
                fragment.keepPlaying = true;
            }

            if (fragment.pendingScroll && firstVisibleItem == 0 && view.getChildCount() > 0) {
                View header = view.getChildAt(0);
                int[] loc1 = new int[2];
                int[] loc2 = new int[2];
                header.getLocationInWindow(loc1);
                detailView.scrollView.getLocationInWindow(loc2);
                // Once the header's top is lower than the scroll view's top minus a scaled 44
                // units, pendingScroll ends and the content can scroll again.
                if (loc1[1] > loc2[1] - AutoUtils.scaleValue(44)) {
                    fragment.pendingScroll = false;
                    fragment.detailViews.scrollView.setContentScrollEnabled(true);
                }
            }

            if (currentLastItem >= totalItemCount) {
                if (view instanceof ListView) {
                    ListView listView = (ListView) view;
                    // A list that holds only header and footer views has no loaded items, so no
                    // load-more is tried.
                    if (totalItemCount <= listView.getHeaderViewsCount()
                        + listView.getFooterViewsCount()) {
                        return;
                    }
                }
                // Nothing is loaded while offline, and a negative type from getLoadMoreType means
                // there is nothing more to load.
                if (NetworkUtils.isNetworkAvailable(fragment.appContext)) {
                    int showType = fragment.getLoadMoreType(detailView);
                    if (showType >= 0) {
                        fragment.loadMoreByType(showType);
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        ArticleViews detailView = getCurrentDetailView(view);
        if (detailView != null) {
            if (!detailView.detailState.hasScrolled) {
                detailView.detailState.hasScrolled = true;
            }
            // Any non-idle state, whether dragging or flinging, counts as a scroll for the comment
            // logger.
            if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (fragment.commentEventLogger != null) {
                    fragment.commentEventLogger.onScroll();
                }
            }
        }
    }
}
