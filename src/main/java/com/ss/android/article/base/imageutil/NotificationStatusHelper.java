package com.ss.android.article.base.imageutil;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * The system's notification switch for this app: 1 on, 0 off (AppData shows its push guide only
 * at 0).
 */
public class NotificationStatusHelper {
    private NotificationStatusHelper() {
    }

    public static int getStatus(Context context) {
        if (context == null) {
            return 1;
        }
        try {
            return NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0;
        } catch (Throwable t) {
            return 1;
        }
    }
}
