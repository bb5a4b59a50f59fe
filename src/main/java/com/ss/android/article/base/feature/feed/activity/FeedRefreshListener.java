/*
 * When the scroll controller signals completion, dislikes the fragment's current item through
 * dislikeItem(true), with no further checks.
 */
package com.ss.android.article.base.feature.feed.activity;

import com.ss.android.article.base.feature.feed.FeedScrollController;

class FeedRefreshListener implements FeedScrollController.Callback {
    final BaseArticleListFragment controller;

    FeedRefreshListener(BaseArticleListFragment c) {
        controller = c;
    }

    @Override
    public void onComplete() {
        controller.dislikeItem(true);
    }
}
