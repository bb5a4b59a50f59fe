/*
 * Saves a switch toggle through the activity's app config as 1 for checked or 0 for unchecked,
 * marks the activity's settings as changed, and always returns true.
 */
package com.ss.android.mine;

import com.ss.android.common.ui.view.SwitchButton;

class SettingSwitchPersistListener implements SwitchButton.OnCheckStateChangeListener {

    final BaseSettingActivity activity;

    SettingSwitchPersistListener(BaseSettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    public boolean onCheckStateChanged(SwitchButton view, boolean isChecked) {
        activity.appConfig.saveSwitchSetting(isChecked ? 1 : 0);
        activity.settingsChanged = true;
        return true;
    }
}
