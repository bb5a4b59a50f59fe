/*
 * Handles a dialog button by calling handleNoWifiCancelClick when the layer has a callback. The
 * dialog and the button index are not used.
 */
package com.ss.android.video;

import android.content.DialogInterface;

class NoWifiCancelListener implements DialogInterface.OnClickListener {
    final MediaViewLayout layer;

    NoWifiCancelListener(MediaViewLayout layer) {
        this.layer = layer;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        if (this.layer.hasCallback()) {
            this.layer.callback.handleNoWifiCancelClick();
        }
    }
}
