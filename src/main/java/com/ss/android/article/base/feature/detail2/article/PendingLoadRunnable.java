/*
 * Holds off back handling while content is not loaded. Within 1500 ms of lastBackTime it reposts
 * backRunnable after 100 ms; after that it marks the content loaded and calls handleBack.
 */
package com.ss.android.article.base.feature.detail2.article;

/**
 * Pending load runnable
 */
class PendingLoadRunnable implements Runnable {
    final NewArticleDetailFragment fragment;

    PendingLoadRunnable(NewArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.contentLoaded &&
            System.currentTimeMillis() - fragment.lastBackTime <= 1500) {
            // Removing first keeps only one post pending.
            fragment.handler.removeCallbacks(
                fragment.backRunnable);
            fragment.handler.postDelayed(
                fragment.backRunnable, 100);
        } else {
            fragment.contentLoaded = true;
            fragment.handleBack();
        }
    }
}
