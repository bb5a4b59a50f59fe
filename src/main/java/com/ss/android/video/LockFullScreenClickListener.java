/*
 * Forwards a full-screen toggle to the callback. It uses the four-argument handleFullScreenClick
 * only when accelerometer rotation is on and the orientation helper reports 8.
 */
package com.ss.android.video;

import android.view.View;

import com.ss.android.article.base.app.AppData;

class LockFullScreenClickListener implements View.OnClickListener {
    final MediaViewLayout layer;

    LockFullScreenClickListener(MediaViewLayout layer) {
        this.layer = layer;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.layer.hasCallback()) {
            if (AppData.getInstance3().isVideoAccelerometerRotation()) {
                int degree = this.layer.orientationHelper.getOrientation();
                // Any other orientation value, or rotation switched off, uses the two-argument
                // call. Without a callback nothing happens.
                if (degree == 8) {
                    this.layer.callback.handleFullScreenClick(this.layer, v, true, false);
                    return;
                } else {
                    this.layer.callback.handleFullScreenClick(this.layer, v);
                    return;
                }
            }
            this.layer.callback.handleFullScreenClick(this.layer, v);
        }
    }
}
