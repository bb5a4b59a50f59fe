/*
 * Dialog callback that only tells the splash activity when the dialog is shown (true) or dismissed
 * (false); unlike AgreementDialogListener it starts no further startup step, and cancel is
 * ignored.
 */
package com.ss.android.newmedia.activity;

import android.content.DialogInterface;

import com.ss.android.newmedia.adbrowser.DialogCallback;

class AgreementDismissListener implements DialogCallback {
    final AbsSplashActivity this$0;

    AgreementDismissListener(final AbsSplashActivity absSplashActivity) {
        this.this$0 = absSplashActivity;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        this.this$0.onDialogChecked(dialog, false);
    }

    @Override
    public void onShow(final DialogInterface dialog) {
        this.this$0.onDialogChecked(dialog, true);
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
    }
}
