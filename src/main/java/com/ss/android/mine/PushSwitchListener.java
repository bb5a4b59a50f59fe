/*
 * Converts a push switch toggle into 1 for checked or 0 for unchecked, passes it to the activity,
 * and always returns true.
 */
package com.ss.android.mine;

import com.ss.android.common.ui.view.SwitchButton;

class PushSwitchListener implements SwitchButton.OnCheckStateChangeListener
{

    final BaseSettingActivity activity;

    PushSwitchListener(BaseSettingActivity settingActivity)
    {
        activity = settingActivity;
    }

    @Override
    public boolean onCheckStateChanged(SwitchButton switchbutton, boolean isChecked)
    {
        activity.setPushEnabled(isChecked ? 1 : 0);
        return true;
    }
}
