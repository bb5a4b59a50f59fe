/*
 * Hides the keyboard for the activity reached through the close listener that scheduled it, 300 ms
 * after a mask-tap close.
 */
package com.ss.android.account.v2.view;

import com.ss.android.account.share.InputUtils;

class HideKeyboardRunnable implements Runnable {
    final CloseClickListener owner;

    HideKeyboardRunnable(CloseClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        InputUtils.hideKeyboard(this.owner.activity);
    }
}
