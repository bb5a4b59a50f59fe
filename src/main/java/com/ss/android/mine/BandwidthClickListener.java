/*
 * Forwards a click on its view to the setting activity, which then shows the bandwidth dialog.
 */
package com.ss.android.mine;

import android.view.View;

class BandwidthClickListener implements View.OnClickListener {

    final BaseSettingActivity activity;

    BandwidthClickListener(BaseSettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showBandwidthDialog();
    }
}
