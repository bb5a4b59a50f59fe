/*
 * Forwards a click on its view to the setting activity so that it opens the refresh dialog.
 */
package com.ss.android.mine;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

    final BaseSettingActivity activity;

    RefreshClickListener(BaseSettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showRefreshDialog();
    }
}
