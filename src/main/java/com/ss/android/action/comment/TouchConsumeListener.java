/*
 * Touch listener that reports every touch as handled, so the view it is attached to blocks touches
 * to the views beneath it.
 */
package com.ss.android.action.comment;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumeListener implements android.view.View.OnTouchListener {
    final CommentWriteDialog host;

    TouchConsumeListener(CommentWriteDialog host) {
        this.host = host;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
