/*
 * Forwards a click on its view to the setting activity so that it opens the font size dialog.
 */
package com.ss.android.mine;

import android.view.View;

class FontSizeClickListener implements View.OnClickListener {

    final BaseSettingActivity activity;

    FontSizeClickListener(BaseSettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showFontSizeDialog();
    }
}
