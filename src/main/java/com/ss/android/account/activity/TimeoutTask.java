/*
 * Runnable that sends message 13 to AuthorizeActivity's handler unless authTimedOut is already
 * set, so handleMsg opens the web page.
 */
package com.ss.android.account.activity;

class TimeoutTask implements Runnable {
    final AuthorizeActivity activity;

    TimeoutTask(AuthorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.authTimedOut) {
            activity.handler.sendEmptyMessage(13);
        }
    }
}
