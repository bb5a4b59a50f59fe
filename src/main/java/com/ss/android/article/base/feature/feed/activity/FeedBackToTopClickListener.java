package com.ss.android.article.base.feature.feed.activity;

import android.view.View;

class FeedBackToTopClickListener implements View.OnClickListener {
    final ArticleRecentFragment fragment;

    FeedBackToTopClickListener(ArticleRecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Setting pendingRefreshType to 6 makes the pull listener skip its own tracking. The list jumps
        // to the top and the click time is stored.
        fragment.refreshItems(-1, true);
        fragment.pendingRefreshType = 6;
        fragment.listView.setSelection(0);
        fragment.refreshClickTime = System.currentTimeMillis();
        fragment.refreshListView.setRefreshing();
    }
}
