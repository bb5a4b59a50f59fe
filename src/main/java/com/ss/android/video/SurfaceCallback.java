/*
 * Attaches the owner's player to the surface again whenever the surface changes, and ignores any
 * failure. Surface creation and destruction are not handled.
 */
package com.ss.android.video;

import android.view.SurfaceHolder;

/**
 * 用于SurfaceCallback监听的类.
 */
class SurfaceCallback implements SurfaceHolder.Callback {
    final AbstractVideoPlayer owner;

    SurfaceCallback(AbstractVideoPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        try {
            // Throws once onDestroy has released the player and set it to null; the catch swallows
            // that error.
            owner.mediaPlayer.setDisplay(holder);
        } catch (Throwable e) {
        }
    }

    @Override
    public void surfaceCreated(final SurfaceHolder arg0) {
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder arg0) {
    }

}
