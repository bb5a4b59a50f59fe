/*
 * Forwards a dialog button click to the callback's onOpenUrl, whichever button was pressed, and
 * does nothing when the callback is null.
 */
package com.ss.android.ad.open;

import android.content.DialogInterface;

/**
 * The confirm button of the download dialog.
 */
class DetailClickListener implements DialogInterface.OnClickListener {
    final AdOpener.OpenCallback callback;

    DetailClickListener(AdOpener.OpenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onOpenUrl();
        }
    }
}
