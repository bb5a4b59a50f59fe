/*
 * Gives a view press feedback by changing its alpha through the NineOldAndroids helper, which also
 * works on releases older than the framework's own setAlpha.
 */
package com.ss.android.article.base.feature.detail2.video.controls;

import android.view.MotionEvent;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

class PressAlphaTouchListener implements View.OnTouchListener {
    final VideoDetailHeader videoDetail;

    PressAlphaTouchListener(VideoDetailHeader host) {
        this.videoDetail = host;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The view dims to 60% while pressed and is restored on release or cancel.
        switch (event.getAction()) {
            default:
                break;
            case MotionEvent.ACTION_DOWN:
                ViewHelper.setAlpha(view, 0.6F);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ViewHelper.setAlpha(view, 1.0F);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
