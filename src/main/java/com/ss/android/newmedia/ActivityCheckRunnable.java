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
     * The update hint is checked only for an active one.
     */
    @Override
    public void run() {
        if (owner.mResumedActivity == null) return;
        Activity activity = owner.mResumedActivity.get();
        if (LifecycleUtils.isContextActive(activity)) {
            owner.checkUpdateHint(activity);
        }
    }
}
