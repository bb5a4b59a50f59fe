/*
 * Handles a dialog button by turning on AppData's allow-play-with-mobile flag, then calling
 * handleNoWifiPositiveClick if a callback is set.
 */
package com.ss.android.video;

import android.content.DialogInterface;

import com.ss.android.article.base.app.AppData;

class NoWifiConfirmListener implements DialogInterface.OnClickListener {
    final MediaViewLayout layer;

    NoWifiConfirmListener(MediaViewLayout layer) {
        this.layer = layer;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // The flag is saved even when no callback exists.
        AppData.getInstance3().setAllowPlayWithMobile(true);
        if (this.layer.hasCallback()) {
            this.layer.callback.handleNoWifiPositiveClick();
        }
    }
}
