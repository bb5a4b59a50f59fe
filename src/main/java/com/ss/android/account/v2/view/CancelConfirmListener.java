/*
 * Handles the confirm button of the cancel dialog: logs the click, dismisses the dialog and closes
 * the drawer.
 */
package com.ss.android.account.v2.view;

import android.content.DialogInterface;

class CancelConfirmListener implements DialogInterface.OnClickListener {
    final AccountLoginActivity activity;

    CancelConfirmListener(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.trackEvent("cancel_register_click_confirm", this.activity.source);
        dialog.dismiss();
        // Cleared first, so a back press or mask tap during the close animation closes rather than
        // asking again.
        this.activity.isInputting = false;
        this.activity.slidingDrawer.animateClose();
    }
}
