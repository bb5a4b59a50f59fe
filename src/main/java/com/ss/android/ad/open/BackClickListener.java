/*
 * Forwards a dialog cancel, such as pressing back, to the callback's onOpenH5, and ignores it when
 * no callback was given.
 */
package com.ss.android.ad.open;

import android.content.DialogInterface;

/**
 * Back pressed on the download dialog.
 */
class BackClickListener implements DialogInterface.OnCancelListener {
    final AdOpener.OpenCallback callback;

    BackClickListener(AdOpener.OpenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (callback != null) {
            callback.onOpenH5();
        }
    }
}
