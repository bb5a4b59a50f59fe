/*
 * Hides the keyboard when a finger goes down on the login activity's fragment container.
 */
package com.ss.android.account.v2.view;

import android.view.MotionEvent;
import android.view.View;

import com.ss.android.account.share.InputUtils;

class TouchHideKeyboardListener implements View.OnTouchListener {
    final AccountLoginActivity activity;

    TouchHideKeyboardListener(final AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            InputUtils.hideKeyboard(this.activity);
        }
        // Returns false so the touched view still gets the whole gesture.
        return false;
    }
}
