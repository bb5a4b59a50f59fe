package com.ss.android.newmedia.message;

import android.content.Context;

import com.ss.android.newmedia.BaseAppData;

/**
 * A tap on a notification the push channel showed itself (not passed through to the app): opens
 * the message's link as a tap on the app's own notification does.
 */
public class MessageListener {
    public static void onNotificationClick(Context context, String obj, BaseAppData appData, int from, String extra,
                                           boolean fromCache) {
        PushMessage msg = PushMessage.parse(obj);
        if (context == null || appData == null || msg == null) {
            return;
        }
        context.startActivity(PushStatistics.buildOpenIntent(context, appData, msg, 1, from, extra));
    }
}
