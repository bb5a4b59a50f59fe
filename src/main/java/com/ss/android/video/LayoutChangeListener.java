/*
 * Records the player view's size on every layout change, and resizes the player surface only when
 * that size differs from the stored screenWidth and screenHeight.
 */
package com.ss.android.video;

import android.view.View;

import com.bytedance.common.utility.Logger;

class LayoutChangeListener implements View.OnLayoutChangeListener {
    final MediaViewLayout layer;

    LayoutChangeListener(MediaViewLayout layer) {
        this.layer = layer;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        this.layer.viewWidth = v.getWidth();
        this.layer.viewHeight = v.getHeight();
        Logger.debug("MediaViewLayout", "width:" + this.layer.viewWidth + ",height:" + this.layer.viewHeight);
        // Comparing with the stored size keeps a repeated layout at the same size, such as
        // 1080x607 twice, from calling setPlayerSurfaceViewSize again.
        if (this.layer.screenHeight != this.layer.viewHeight || this.layer.screenWidth != this.layer.viewWidth) {
            this.layer.screenWidth = this.layer.viewWidth;
            this.layer.screenHeight = this.layer.viewHeight;
            this.layer.setPlayerSurfaceViewSize(true);
        }
    }
}
