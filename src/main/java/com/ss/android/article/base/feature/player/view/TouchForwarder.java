/*
 * Passes every touch on the video root view to VideoSurfaceBase.onTouchEvent, whose return value
 * decides whether the touch is consumed.
 */
package com.ss.android.article.base.feature.player.view;

import android.view.MotionEvent;
import android.view.View;

class TouchForwarder
implements android.view.View.OnTouchListener
{

    final VideoSurfaceBase owner;

    TouchForwarder(VideoSurfaceBase videosurfacebase)
    {
        super();
        owner = videosurfacebase;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return owner.onTouchEvent(event);
    }
}
