/*
 * Runnable that calls loadDataIfNeeded(true), so a refresh starts a network load even while one is
 * running.
 */
package com.ss.android.article.base.feature.feed.presenter;

class RefreshRunnable implements Runnable {

    final SubscribedVideoPgcManager owner;

    RefreshRunnable(SubscribedVideoPgcManager manager) {
        owner = manager;
    }

    @Override
    public void run() {
        owner.loadDataIfNeeded(true);
    }
}
