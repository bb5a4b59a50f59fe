/*
 * Routes a click on its view to the hosting mine activity's back-button handler and ignores the
 * view.
 */
package com.ss.android.mine;

import android.view.View;

class MineBackClickListener implements View.OnClickListener {
    final MineActivity activity;

    MineBackClickListener(MineActivity mineActivity) {
        activity = mineActivity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackBtnClick();
    }
}
