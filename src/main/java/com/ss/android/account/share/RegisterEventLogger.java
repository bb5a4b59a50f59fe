/*
 * Reports a registration event named register_new to AdEventTracker. The label is the caller's
 * source, and the platform goes into a JSON extra, with an optional sim operator value. Both
 * public methods funnel into logEvent and differ only in the sim value.
 */
package com.ss.android.account.share;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.event.AdEventTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterEventLogger {
    public static void logRegisterEvent(Context context, String source, String platform) {
        // -1 means no sim operator, so no sim key is added.
        logEvent(context, "register_new", source, platform, -1);
    }

    public static void logRegisterEventWithSim(Context context, String source, String platform,
            int simOperator) {
        logEvent(context, "register_new", source, platform, simOperator);
    }

    private static void logEvent(Context context, String eventName, String source, String platform,
            int simOperator) {
        // Logged before the default is applied, so an empty platform shows as empty here but is
        // sent as "other".
        Logger.log("event:" + eventName + " label:" + source + " source:" + platform);
        if (StringUtils.isEmpty(platform)) {
            platform = "other";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("source", platform);
            // Only values of zero or more are sent; for example, 2 adds "sim":2 and -1 adds
            // nothing.
            if (simOperator >= 0) {
                jsonObject.put("sim", simOperator);
            }
        } catch (JSONException e) {
        }
        // Sent even if building the JSON failed, carrying whatever keys were put before the
        // failure.
        AdEventTracker.onEvent(context, null, eventName, source, 0L, 0L, jsonObject);
    }

}
