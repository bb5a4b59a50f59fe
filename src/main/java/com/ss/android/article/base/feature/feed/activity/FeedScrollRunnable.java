/*
 * When run, hides the fragment's tips for the tag that getTipsTag currently returns.
 */
package com.ss.android.article.base.feature.feed.activity;

class FeedScrollRunnable implements Runnable {
    final BaseArticleListFragment controller;

    FeedScrollRunnable(BaseArticleListFragment c) {
        controller = c;
    }

    @Override
    public void run() {
        int tag = controller.getTipsTag();
        controller.hideTips(tag);
    }
}
