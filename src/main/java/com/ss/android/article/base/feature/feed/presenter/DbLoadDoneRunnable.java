package com.ss.android.article.base.feature.feed.presenter;

import com.ss.android.article.base.feature.model.MediaAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * Back on the main thread after the accounts were read from the database: shows them, and runs
 * the loads that waited for the database.
 */
class DbLoadDoneRunnable implements Runnable {
    final SubscribedVideoPgcManager owner;
    final List<MediaAccount> accounts;

    DbLoadDoneRunnable(SubscribedVideoPgcManager.DbLoadTask task, List<MediaAccount> accounts) {
        this.owner = task.owner();
        this.accounts = accounts;
    }

    @Override
    public void run() {
        if (accounts != null && !accounts.isEmpty() && owner.mPgcList.isEmpty()) {
            owner.mPgcList.addAll(accounts);
        }
        owner.mDbLoaded = true;
        List<Runnable> pending = new ArrayList<>(owner.mPendingTasks);
        owner.mPendingTasks.clear();
        for (Runnable task : pending) {
            task.run();
        }
    }
}
