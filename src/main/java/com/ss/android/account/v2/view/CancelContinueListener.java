/*
 * Handles the continue button of the cancel dialog: the dialog is dismissed and the click logged,
 * leaving the drawer and isInputting unchanged.
 */
package com.ss.android.account.v2.view;

import android.content.DialogInterface;

class CancelContinueListener implements DialogInterface.OnClickListener {
    final AccountLoginActivity activity;

    CancelContinueListener(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.trackEvent("cancel_register_click_continue", this.activity.source);
    }
}
