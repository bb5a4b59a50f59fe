/*
 * Runnable that sends an ad tracking event with the captured tag, category and value, but only
 * after the app log has a device id.
 */
package com.ss.android.newmedia.activity;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.event.AdEventTracker;

class DelayedLogRunnable implements Runnable {
    final String val$category;
    final AbsSplashActivity this$0;
    final String val$tag;
    final long val$value;

    DelayedLogRunnable(final AbsSplashActivity absSplashActivity, final String tag, final String category, final long value) {
        this.this$0 = absSplashActivity;
        this.val$tag = tag;
        this.val$category = category;
        this.val$value = value;
    }

    @Override
    public void run() {
        // retry every second until the device id is available
        if (StringUtils.isEmpty(AppLog.getDeviceId())) {
            // Reposts itself on the activity's handler, so it keeps polling once a second with no
            // limit until a device id appears. The event is then sent once, with 0 as the extra
            // value.
            this.this$0.handler.postDelayed(this, 1000L);
        } else {
            AdEventTracker.onEvent(this.this$0, this.val$tag, this.val$category, this.val$value, 0L);
        }
    }
}
