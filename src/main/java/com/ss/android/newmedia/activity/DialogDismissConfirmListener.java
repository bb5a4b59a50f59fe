/*
 * View click listener for the agree button of a welcome dialog: it closes the dialog first, then
 * calls onAgree on the callback if one was given.
 */
package com.ss.android.newmedia.activity;

import android.app.Dialog;
import android.view.View;

class DialogDismissConfirmListener implements View.OnClickListener {
    final Dialog val$dialog;
    final AbsSplashActivity.WelcomeCallback val$listener;
    final AbsSplashActivity this$0;

    DialogDismissConfirmListener(final AbsSplashActivity absSplashActivity, final Dialog val$dialog, final AbsSplashActivity.WelcomeCallback val$listener) {
        this.this$0 = absSplashActivity;
        this.val$dialog = val$dialog;
        this.val$listener = val$listener;
    }

    @Override
    public void onClick(final View v) {
        // Because the dismiss comes before onAgree, the callback always runs with the dialog
        // already closed; with a null callback the click only closes the dialog.
        this.val$dialog.dismiss();
        if (this.val$listener != null) {
            this.val$listener.onAgree();
        }
    }
}
