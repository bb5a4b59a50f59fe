/*
 * Scroll listener for the picture group list. It keeps the fragment's header-scroll state current
 * and refreshes the action adapter once after the header is scrolled past. When the list bottom is
 * reached and a network is available, it requests the next comment page. It always works on the
 * fragment's current pageViews holder.
 */
package com.ss.android.article.base.feature.detail2.picgroup;

import android.widget.AbsListView;
import android.widget.ListView;

import com.ss.android.article.base.feature.detail2.picgroup.holder.PicGroupHolder;
import com.ss.android.common.util.NetworkUtils;

class PicGroupScrollListener implements AbsListView.OnScrollListener {
    final PicGroupDetailFragment host;

    PicGroupScrollListener(PicGroupDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    /**
     * Returns host.pageViews whatever list view is passed in.
     */
    private PicGroupHolder getCurrentItem(AbsListView absListView) {
        return host.pageViews;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        final PicGroupHolder item = getCurrentItem(absListView);

        if(item == null) return;
        PicGroupDetailFragment.updateHolderScroll(host, item);

        // One past the last visible position; for example, first 3 with 5 visible gives 8.
        final int inRealList = firstVisibleItem + visibleItemCount;

        // Both conditions must hold: a visible row beyond the headers, and a positive scrollY on
        // the holder's list.
        host.scrolledPastHeader = (inRealList > ((ListView)absListView).getHeaderViewsCount()) && (item.listView.getScrollY() > 0);

        // Runs only while adapterRefreshed is false, then sets it so later scrolls skip the
        // refresh.
        if(!host.adapterRefreshed && host.scrolledPastHeader) {
            item.actionHelper.notifyDataSetChanged();
            host.adapterRefreshed = true;
        }

        if(inRealList >= totalItemCount) {// reached list bottom w/o header and footer
            // A list holding only headers and footers has no comment rows and loads nothing; for
            // example, 1 header, 1 footer and a total of 2 is skipped.
            if(totalItemCount > ((ListView)absListView).getHeaderViewsCount() + ((ListView)absListView).getFooterViewsCount()) {

                if(!NetworkUtils.isNetworkAvailable(host.appContext)) {
                    return; // no respond to network error
                }

                // A holder that the fragment cannot find gives a negative index, and nothing is
                // loaded.
                int pos = host.indexOfHolder(item);
                if(pos >= 0) PicGroupDetailFragment.loadCommentPageAt(host, pos);
            }
        }
    }
}
