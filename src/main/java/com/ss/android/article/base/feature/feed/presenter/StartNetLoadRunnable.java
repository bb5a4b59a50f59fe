/*
 * Starts a NetLoadTask for its owner. loadDataIfNeeded queues this runnable while the database
 * accounts are not yet loaded.
 */
package com.ss.android.article.base.feature.feed.presenter;

class StartNetLoadRunnable implements Runnable {

    final SubscribedVideoPgcManager owner;

    StartNetLoadRunnable(SubscribedVideoPgcManager manager) {
        owner = manager;
    }

    @Override
    public void run() {
        owner.new NetLoadTask().start();
    }
}
