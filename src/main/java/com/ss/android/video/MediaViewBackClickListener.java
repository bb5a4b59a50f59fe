/*
 * Passes a back-button click, with the layer and view, to the callback's handleBackClick. The
 * click is dropped when the layer reports no callback.
 */
package com.ss.android.video;

import android.view.View;

class MediaViewBackClickListener implements View.OnClickListener {
    final MediaViewLayout layer;

    MediaViewBackClickListener(MediaViewLayout layer) {
        this.layer = layer;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.layer.hasCallback()) {
            this.layer.callback.handleBackClick(this.layer, v);
        }
    }
}
