/*
 * Decides when the sliding drawer may take over a touch that begins on the mask view, so that a
 * tap stays a tap and a downward drag can move the drawer.
 */
package com.ss.android.account.v2.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

class ContentTouchListener implements View.OnTouchListener {
    /**
     * Y of the last ACTION_DOWN, the origin for the drag distance.
     */
    private float downY;
    private int touchSlop;
    final AccountLoginActivity activity;

    ContentTouchListener(final AccountLoginActivity activity) {
        this.activity = activity;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // disallow sliding drawer to intercept event
                view.getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:
                // Only downward movement counts: with a touch slop of 8 px, a finger 10 px below
                // its start gives 10 > 8 and releases the drawer, while an upward move is negative
                // and never does.
                float movedY = event.getY() - downY;
                // allow sliding drawer to intercept event
                if (movedY > touchSlop) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;

            default:
        }
        // Returns false so the view still gets the events and its click listener can fire.
        return false;
    }
}
