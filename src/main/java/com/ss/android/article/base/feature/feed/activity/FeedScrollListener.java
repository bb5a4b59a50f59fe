/*
 * On an over-scroll with visible items and a deltaY that is not negative, asks the fragment to
 * preload more items.
 */
package com.ss.android.article.base.feature.feed.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class FeedScrollListener implements PullToRefreshBase.OnOverScrollListener {
    final ArticleRecentFragment fragment;

    FeedScrollListener(ArticleRecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOverScroll(int start, int visibleItemCount, int totalItemCount, int deltaY, int scrollRange, int scrollExtent, int overScrollRange, int scrollDirection, boolean offsetChanged) {
        if (visibleItemCount > 0 && deltaY >= 0) {
            // Preloading is only requested when the list is scrolled past its first position and
            // the item list is not empty.
            if (fragment.listView != null && fragment.listView.getFirstVisiblePosition() > 0) {
                if (!fragment.items.isEmpty()) {
                    fragment.preloadMoreIfNeeded();
                }
            }
        }
    }
}
