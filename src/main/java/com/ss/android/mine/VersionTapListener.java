/*
 * Handles taps on the app name label until debug mode is unlocked, sharing tapCount and
 * lastTapTime with DebugTapListener; once unlocked, including from the start on a local test
 * channel, taps do nothing.
 */
package com.ss.android.mine;

import android.view.View;

class VersionTapListener implements View.OnClickListener {
    final BaseSettingActivity activity;

    VersionTapListener(BaseSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.debugUnlocked) {
            //间隔不足1秒的连续点击计数，满5次显示调试信息
            long currentTimeMillis = System.currentTimeMillis();
            // A lastTapTime of 0 means no earlier tap; taps at 0, 0.4, 0.8, 1.2 and 1.6 seconds
            // reach 5, while a 1.5 second pause resets the count to 1.
            if (currentTimeMillis - activity.lastTapTime < 1000L || activity.lastTapTime == 0) {
                activity.tapCount++;
            } else {
                activity.tapCount = 1;
            }

            if (activity.tapCount >= 5) {
                String buildDebugInfo = activity.buildDebugInfo();
                activity.userInfoText.setText(buildDebugInfo);
                activity.debugUnlocked = true;
            }
            activity.lastTapTime = currentTimeMillis;
        }
    }
}
