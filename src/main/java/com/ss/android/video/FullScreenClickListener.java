/*
 * Turns a click on the full-screen button into a call on the layout's callback. It passes the
 * layout and the clicked view, and reads the rotation setting and current orientation to pick the
 * call.
 */
package com.ss.android.video;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.ss.android.article.base.app.AppData;

class FullScreenClickListener implements View.OnClickListener {
    final MediaViewLayout layer;

    FullScreenClickListener(MediaViewLayout mediaViewLayout) {
        this.layer = mediaViewLayout;
    }

    @Override
    public void onClick(View view) {
        // Without a callback the click is dropped before the settings or the orientation helper
        // are read.
        if (this.layer.hasCallback()) {
            // The four-argument call is used only with accelerometer rotation on and reverse
            // landscape. Every other case uses the two-argument call.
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
