/*
 * Dialog callback that reports show and dismiss events to the splash activity. When the dialog is
 * dismissed while userAgreed is still false, it finishes the activity.
 */
package com.ss.android.newmedia.activity;

import android.content.DialogInterface;

import com.ss.android.newmedia.adbrowser.DialogCallback;

class FinishOnDismissListener implements DialogCallback {
    final AbsSplashActivity this$0;

    FinishOnDismissListener(final AbsSplashActivity absSplashActivity) {
        this.this$0 = absSplashActivity;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        this.this$0.onDialogChecked(dialog, false);
        // userAgreed must already be true when the dismiss arrives, or the activity closes; the
        // dismiss report above is sent in both cases.
        if (!this.this$0.userAgreed) {
            this.this$0.finish();
        }
    }

    @Override
    public void onShow(final DialogInterface dialog) {
        this.this$0.onDialogChecked(dialog, true);
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
    }
}
