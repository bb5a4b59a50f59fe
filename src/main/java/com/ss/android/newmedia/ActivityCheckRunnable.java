package com.ss.android.newmedia;

import android.app.Activity;

import com.ss.android.common.app.LifecycleUtils;

class ActivityCheckRunnable implements Runnable {
    final BaseAppData owner;
    ActivityCheckRunnable(BaseAppData owner) {
        this.owner = owner;
    }

    /**
     * Checked at run time, since the activity may have finished or been cleared after posting.
     * Preload runs only for an active one.
     */
    @Override
    public void run() {
        if (owner.activityRef == null) return;
        Activity activity = owner.activityRef.get();
        if (LifecycleUtils.isContextActive(activity)) {
            owner.checkPreDownload(activity);
        }
    }
}
