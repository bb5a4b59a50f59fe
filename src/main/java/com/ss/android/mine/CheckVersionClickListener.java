/*
 * Hands a click on its view to the setting activity's version-check handler; the clicked view
 * itself is not used.
 */
package com.ss.android.mine;

import android.view.View;

class CheckVersionClickListener implements View.OnClickListener {

    final BaseSettingActivity activity;

    CheckVersionClickListener(BaseSettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        activity.onCheckVersionClick();
    }
}
