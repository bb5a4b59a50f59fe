package com.ss.android.article.base.feature.feed.presenter;

/**
 * Back on the main thread after a failed network load: another load may start.
 */
class ResetFlagRunnable implements Runnable {
    final SubscribedVideoPgcManager owner;

    ResetFlagRunnable(SubscribedVideoPgcManager.NetLoadTask task) {
        this.owner = task.owner();
    }

    @Override
    public void run() {
        owner.mLoading = false;
    }
}
