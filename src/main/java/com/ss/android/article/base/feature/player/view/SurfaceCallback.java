/*
 * Tracks the surface lifecycle for a VideoSurfaceBase. Creation marks the surface ready, then runs
 * and clears the single action queued by runWhenReady; destruction marks it not ready. Size and
 * format changes are ignored.
 */
package com.ss.android.article.base.feature.player.view;

import android.view.SurfaceHolder;

class SurfaceCallback
implements android.view.SurfaceHolder.Callback
{

    final VideoSurfaceBase owner;

    SurfaceCallback(VideoSurfaceBase videosurfacebase)
    {
        super();
        owner = videosurfacebase;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        owner.surfaceReady = true;
        if (owner.pendingAction != null) {
            owner.pendingAction.run();
            owner.pendingAction = null;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        owner.surfaceReady = false;
    }
}
