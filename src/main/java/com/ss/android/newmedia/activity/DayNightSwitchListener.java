/*
 * Checkbox listener that stores each new checked state in app data through setSelectCheckbox,
 * using the application context; NightModeSwitchListener writes the same setting in the same way.
 */
package com.ss.android.newmedia.activity;

import android.widget.CompoundButton;

import com.ss.android.newmedia.BaseAppData;

class DayNightSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final AbsSplashActivity this$0;

    DayNightSwitchListener(final AbsSplashActivity absSplashActivity) {
        this.this$0 = absSplashActivity;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        BaseAppData.setSelectCheckbox(this.this$0.getApplicationContext(), isChecked);
    }
}
