/*
 * Handles a tap on the mask outside the drawer: with input present it asks for confirmation,
 * otherwise it closes the drawer.
 */
package com.ss.android.account.v2.view;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final AccountLoginActivity activity;

    CloseClickListener(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.isInputting) {
            this.activity.showCancelDialog();
        } else {
            // Set before closing so DrawerScrollListener's scroll start skips its keyboard hide;
            // the keyboard is hidden 300 ms later instead.
            this.activity.isClosing = true;
            this.activity.slidingDrawer.animateClose();

            this.activity.trackLoginClose();

            this.activity.handler.postDelayed(new HideKeyboardRunnable(this), 300);
        }
    }
}
