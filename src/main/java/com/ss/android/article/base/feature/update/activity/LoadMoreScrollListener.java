/*
 * Loads the next page of fragment comments when the list is scrolled to its end. It needs real
 * items beyond headers and footers, a network connection, and the fragment's hasMore flag.
 */
package com.ss.android.article.base.feature.update.activity;

import android.widget.AbsListView;
import android.widget.ListView;

import com.ss.android.common.util.NetworkUtils;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final UpdateDetailFragment fragment;

    LoadMoreScrollListener(final UpdateDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
            final int totalItemCount) {
        // Example: first 10, visible 5, total 15 reaches the end and goes on; with total 16 it
        // returns.
        if (firstVisibleItem + visibleItemCount < totalItemCount) {
            return;
        }

        if (view instanceof ListView) {
            ListView listView = (ListView)view;
            int firstEmpty = listView.getHeaderViewsCount();
            int endEmpty = listView.getFooterViewsCount();

            // Example: one header and one footer with total 2 means no real items, so nothing
            // loads.
            if (totalItemCount <= firstEmpty + endEmpty) {
                return;
            }
        }
        if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
            return;
        }
        // hasMore is the fragment's own flag; loadMoreComments is called with false.
        if (fragment.hasMore) {
            fragment.loadMoreComments(false);
        }
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
    }

}
