/*
 * Dialog button handler that forwards any click to the stored callback's onOpenApp. It does
 * nothing when the callback was given as null.
 */
package com.ss.android.ad.open;

import android.content.DialogInterface;

/**
 * The cancel button of the download dialog.
 */
class UpdateDetailFragment implements DialogInterface.OnClickListener {
    final AdOpener.OpenCallback callback;

    UpdateDetailFragment(AdOpener.OpenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onOpenApp();
        }
    }
}
