/*
 * Dims a pressed view to 0.6 alpha on touch down and restores 1.0 on up or cancel, using the
 * nineoldandroids ViewHelper.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

class PressAlphaTouchListener implements View.OnTouchListener {
    final FeedItemCell holder;
    
    PressAlphaTouchListener(FeedItemCell holder) {
        this.holder = holder;
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                com.nineoldandroids.view.ViewHelper.setAlpha(v, 0.6f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                com.nineoldandroids.view.ViewHelper.setAlpha(v, 1.0f);
                break;
            
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
