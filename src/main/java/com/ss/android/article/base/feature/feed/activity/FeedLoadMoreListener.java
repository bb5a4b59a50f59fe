/*
 * Calls the fragment's reportAdShown on every touch hook raised by the pull-to-refresh view.
 */
package com.ss.android.article.base.feature.feed.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class FeedLoadMoreListener implements PullToRefreshBase.OnTouchHook {
    final ArticleRecentFragment fragment;

    FeedLoadMoreListener(ArticleRecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTouch() {
        fragment.reportAdShown();
    }
}
