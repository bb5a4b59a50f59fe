/*
 * Routes a click to one of two callback handlers, chosen by the Integer tag stored on the layout's
 * patchPanel view.
 */
package com.ss.android.video;

import android.view.View;

class AdClickListener implements View.OnClickListener {
    final MediaViewLayout layer;

    AdClickListener(MediaViewLayout layer) {
        this.layer = layer;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Object tag = this.layer.patchPanel.getTag();
        if (tag != null && (tag instanceof Integer) && this.layer.hasCallback()) {
            // A tag of 3 calls handleTrySkipAdClick, while 0 or -1 calls handleAdJumpClick. A null
            // or non-Integer tag, or no callback, does nothing.
            if (((Integer) tag).intValue() > 0) {
                this.layer.callback.handleTrySkipAdClick();
            } else {
                this.layer.callback.handleAdJumpClick();
            }
        }
    }
}
