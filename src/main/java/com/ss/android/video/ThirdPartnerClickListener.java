/*
 * Forwards a click to the callback's handleThirdPartnerClick when the layer has a callback, and
 * otherwise ignores it.
 */
package com.ss.android.video;

import android.view.View;

class ThirdPartnerClickListener implements View.OnClickListener {
    final MediaViewLayout layer;

    ThirdPartnerClickListener(MediaViewLayout layer) {
        this.layer = layer;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.layer.hasCallback()) {
            this.layer.callback.handleThirdPartnerClick();
        }
    }
}
