/*
 * Passes a full-screen click to the layout's callback, choosing one of two call forms from the
 * rotation setting and the orientation helper.
 */
package com.ss.android.video;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.ss.android.article.base.app.AppData;

class FullScreenAltClickListener implements View.OnClickListener {
    final MediaViewLayout layer;

    FullScreenAltClickListener(MediaViewLayout mediaViewLayout) {
        this.layer = mediaViewLayout;
    }

    @Override
    public void onClick(View view) {
        if (this.layer.hasCallback()) {
            // Only with accelerometer rotation on and the helper at
            // SCREEN_ORIENTATION_REVERSE_LANDSCAPE is the four-argument form sent, with true and
            // false. Any other orientation, or rotation off, uses the two-argument form.
            if (AppData.getInstance3().isVideoAccelerometerRotation()) {
                if (this.layer.orientationHelper.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    this.layer.callback.handleFullScreenClick(this.layer, view, true, false);
                } else {
                    this.layer.callback.handleFullScreenClick(this.layer, view);
                }
            } else {
                this.layer.callback.handleFullScreenClick(this.layer, view);
            }
        }
    }
}
