/*
 * Runs once the drawer has fully closed: it posts DrawerClosedEvent on MessageBus and then
 * finishes the activity, using the transition-aware finish from Lollipop on.
 */
package com.ss.android.account.v2.view;

import android.os.Build;

import com.ss.android.account.bus.event.DrawerClosedEvent;
import com.ss.android.account.customview.slidingdrawer.SuperSlidingDrawer;
import com.ss.android.messagebus.MessageBus;

class DrawerCloseListener implements SuperSlidingDrawer.OnDrawerCloseListener {
    final AccountLoginActivity activity;

    DrawerCloseListener(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerClosed() {
        MessageBus.post(new DrawerClosedEvent());

        // smooth finish
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            this.activity.finish();
        } else {
            this.activity.finishAfterTransition();
        }
    }
}
