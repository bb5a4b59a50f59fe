/*
 * Sends play-button clicks, with the layer and the clicked view, to the callback's
 * handlePlayClick. With no callback the click does nothing.
 */
package com.ss.android.video;

import android.view.View;

class PlayClickListener implements View.OnClickListener {
    final MediaViewLayout layer;

    PlayClickListener(MediaViewLayout layer) {
        this.layer = layer;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.layer.hasCallback()) {
            this.layer.callback.handlePlayClick(this.layer, v);
        }
    }
}
