/*
 * Runnable that calls RefreshAdManager.fetchAds, letting refreshIfNeeded run the fetch on a
 * ThreadPlus.
 */
package com.ss.android.article.base.feature.feed.presenter;

class FetchAdRunnable implements Runnable {

    final RefreshAdManager owner;

    FetchAdRunnable(RefreshAdManager manager) {
        owner = manager;
    }

    @Override
    public void run() {
        owner.fetchAds();
    }
}
