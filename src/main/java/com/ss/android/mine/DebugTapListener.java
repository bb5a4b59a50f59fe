/*
 * Click handler on the version info text that acts only once debug info is unlocked, counting taps
 * under a second apart in fields shared with VersionTapListener.
 */
package com.ss.android.mine;

import android.view.View;

class DebugTapListener implements View.OnClickListener {
    final BaseSettingActivity activity;

    DebugTapListener(BaseSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.debugUnlocked) {
            long currentMs = System.currentTimeMillis();
            // A gap of a second or more restarts the count at 1.
            if (currentMs - activity.lastTapTime < 1000L || activity.lastTapTime == 0) {
                activity.tapCount++;
            } else {
                activity.tapCount = 1;
            }
            activity.lastTapTime = currentMs;
        }
    }
}
