/*
 * Turns a click on its view into the setting activity showing its clear-cache dialog, whichever
 * view was clicked.
 */
package com.ss.android.mine;

import android.view.View;

class ClearCacheClickListener implements View.OnClickListener {

    final BaseSettingActivity activity;

    ClearCacheClickListener(BaseSettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showClearCacheDialog();
    }
}
