/*
 * Relays all three SeekBar events to the layer's callback, adding the layer as the first argument
 * so the handler knows which player raised them. Each relay checks hasCallback first, so events
 * are dropped silently when no callback is set. The progress value and fromUser flag pass through
 * unchanged.
 */
package com.ss.android.video;

import android.widget.SeekBar;

class MediaViewSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MediaViewLayout layer;

    MediaViewSeekBarListener(MediaViewLayout layer) {
        this.layer = layer;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (this.layer.hasCallback()) {
            this.layer.callback.onProgressChanged(this.layer, seekBar, progress, fromUser);
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (this.layer.hasCallback()) {
            this.layer.callback.onStartTrackingTouch(this.layer, seekBar);
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.layer.hasCallback()) {
            this.layer.callback.onStopTrackingTouch(this.layer, seekBar);
        }
    }
}
