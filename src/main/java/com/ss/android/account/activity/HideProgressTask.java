/*
 * Runnable that AuthActivity.delayHideProgress posts to hide the activity's progress bar.
 */
package com.ss.android.account.activity;

class HideProgressTask implements Runnable {
    final AuthActivity activity;

    HideProgressTask(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideProgressBar();
    }
}
