/*
 * Dims a view to 60% opacity while it is pressed and restores full opacity on release or cancel.
 */
package com.ss.android.video;

import android.view.MotionEvent;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

class PressAlphaTouchListener implements View.OnTouchListener {
    final MediaViewLayout layer;

    PressAlphaTouchListener(MediaViewLayout layer) {
        this.layer = layer;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View v, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ViewHelper.setAlpha(v, 0.6f);
                break;
            case MotionEvent.ACTION_UP:
            // Handling cancel as well restores opacity when a press ends without a release, for
            // example when a parent takes over the gesture.
            case MotionEvent.ACTION_CANCEL:
                ViewHelper.setAlpha(v, 1.0f);
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
