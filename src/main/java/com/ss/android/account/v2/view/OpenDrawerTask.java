/*
 * Opens the activity's drawer with animation; initViews posts it 100 ms after setting up the
 * screen.
 */
package com.ss.android.account.v2.view;

class OpenDrawerTask implements Runnable {
    final AccountLoginActivity activity;

    OpenDrawerTask(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.slidingDrawer.animateOpen();
    }
}
