/*
 * Dialog callback that reports show and dismiss events to the splash activity, and on dismiss
 * moves startup forward. Cancel is ignored.
 */
package com.ss.android.newmedia.activity;

import android.content.DialogInterface;

import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.adbrowser.DialogCallback;

class AgreementDialogListener implements DialogCallback {
    final AbsSplashActivity this$0;

    AgreementDialogListener(final AbsSplashActivity absSplashActivity) {
        this.this$0 = absSplashActivity;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        this.this$0.onDialogChecked(dialog, false);
        // The flag is set before it is saved, so setConfirmPush always stores true here;
        // ensureInitialized then runs before showSplashOrGoMain, the same order
        // SplashContinueCallback uses.
        this.this$0.welcomeFailed = true;
        BaseAppData.setConfirmPush(this.this$0.getApplicationContext(), this.this$0.welcomeFailed);
        this.this$0.ensureInitialized();
        this.this$0.showSplashOrGoMain();
    }

    @Override
    public void onShow(final DialogInterface dialog) {
        this.this$0.onDialogChecked(dialog, true);
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
    }
}
