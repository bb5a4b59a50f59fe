/*
 * Handles a finger going down on either login field: records which field, shows the keyboard and
 * starts polling until the keyboard is up, so focus is given only then.
 */
package com.ss.android.account.v2.view;

import android.view.MotionEvent;
import android.view.View;

import com.ss.android.account.R;
import com.ss.android.account.share.InputUtils;

class FieldTouchListener implements View.OnTouchListener {
    final LoginFragment fragment;

    FieldTouchListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (view.getId() == R.id.phone_input) {
                this.fragment.focusIndex = 0;
            } else if (view.getId() == R.id.code_input) {
                this.fragment.focusIndex = 1;
            }

            InputUtils.showKeyboard(this.fragment.getActivity());
            this.fragment.handler.sendEmptyMessageDelayed(1000, 50);

            // Both fields stop taking focus from touch, so this touch doesn't focus one at once;
            // focusInput turns this back on once the fragment's polling finds the keyboard shown.
            this.fragment.phoneEditText.setFocusableInTouchMode(false);
            this.fragment.codeEditText.setFocusableInTouchMode(false);
        }

        // Returns false so the field still handles the touch.
        return false;
    }
}
