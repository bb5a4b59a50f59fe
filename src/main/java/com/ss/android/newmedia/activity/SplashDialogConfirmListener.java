/*
 * Dialog button listener that forwards a click to onAgree on the welcome callback. It makes no
 * dismiss call of its own and does nothing if no callback was given.
 */
package com.ss.android.newmedia.activity;

import android.content.DialogInterface;

class SplashDialogConfirmListener implements DialogInterface.OnClickListener {
    final AbsSplashActivity.WelcomeCallback val$listener;
    final AbsSplashActivity this$0;

    SplashDialogConfirmListener(final AbsSplashActivity absSplashActivity, final AbsSplashActivity.WelcomeCallback val$listener) {
        this.this$0 = absSplashActivity;
        this.val$listener = val$listener;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (this.val$listener != null) {
            this.val$listener.onAgree();
        }
    }
}
