/*
 * Hides the keyboard as soon as the user starts dragging the drawer; scroll progress and scroll
 * end are ignored.
 */
package com.ss.android.account.v2.view;

import com.ss.android.account.customview.slidingdrawer.SuperSlidingDrawer;
import com.ss.android.account.share.InputUtils;

class DrawerScrollListener implements SuperSlidingDrawer.OnDrawerScrollListener {
    final AccountLoginActivity activity;

    DrawerScrollListener(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStart() {
        // Skipped when a mask tap started the close, since CloseClickListener hides the keyboard
        // after a delay itself.
        if (!this.activity.isClosing) {
            InputUtils.hideKeyboard(this.activity);
        }
    }

    @Override
    public void onScroll(int scrollY, float percent) {

    }

    @Override
    public void onScrollEnd() {
    }
}
