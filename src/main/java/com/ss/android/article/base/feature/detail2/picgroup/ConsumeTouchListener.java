/*
 * Touch listener that swallows every touch on its view by returning true, so each event stops at
 * this view.
 */
package com.ss.android.article.base.feature.detail2.picgroup;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    final PicGroupDetailFragment host;

    ConsumeTouchListener(PicGroupDetailFragment host) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true; // consumes touch event
    }
}
