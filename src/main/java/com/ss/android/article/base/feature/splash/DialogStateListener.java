/*
 * Passes a dialog's show and dismiss events to the activity's onDialogChecked, with true on show
 * and false on dismiss, which pause or resume launch monitor 10000; cancel events are ignored.
 */
package com.ss.android.article.base.feature.splash;

import android.content.DialogInterface;

import com.ss.android.newmedia.adbrowser.DialogCallback;

class DialogStateListener implements DialogCallback {
    final BaseSplashActivity activity;

    DialogStateListener(BaseSplashActivity baseSplashActivity) {
        this.activity = baseSplashActivity;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        this.activity.onDialogChecked(dialog, true);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.activity.onDialogChecked(dialog, false);
    }
}
