/*
 * Gives the admire button press feedback by setting its alpha to 0.5 on touch down and back to 1.0
 * on up or cancel.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.view.MotionEvent;
import android.view.View;

 class AdmireTouchListener implements View.OnTouchListener {
     final AdmireBarView owner;

    AdmireTouchListener(final AdmireBarView admireBarView) {
        this.owner = admireBarView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (this.owner.admireButton != null) {
                    this.owner.admireButton.setAlpha(0.5F);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (this.owner.admireButton != null) {
                    this.owner.admireButton.setAlpha(1.0F);
                }
                break;
        }
        // Returning false lets the event carry on, so the button's click listener still fires.
        return false;
    }
}
