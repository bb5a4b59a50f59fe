/*
 * Forwards the message switch's new state to the activity, which stores it and marks settings for
 * sync; it always returns true.
 */
package com.ss.android.mine;

import com.ss.android.common.ui.view.SwitchButton;

class NotifySwitchListener implements SwitchButton.OnCheckStateChangeListener {
    final BaseSettingActivity activity;

    NotifySwitchListener(BaseSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onCheckStateChanged(SwitchButton button, boolean isChecked) {
        activity.applyNotifySetting(isChecked);
        return true;
    }
}
