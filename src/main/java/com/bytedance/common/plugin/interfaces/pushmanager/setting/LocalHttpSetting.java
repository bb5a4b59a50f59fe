/*
 * A lazily created singleton that writes the local http monitor's port into the same preferences
 * file PushSetting uses, PushSetting.PREFS_NAME.
 */
package com.bytedance.common.plugin.interfaces.pushmanager.setting;

import android.content.Context;
import android.content.SharedPreferences;

/** The port of the app's local http monitor, kept for the push service. */
public class LocalHttpSetting {

    private static LocalHttpSetting sInstance;

    private final SharedPreferences mPrefs;

    private LocalHttpSetting(Context context) {
        // The application context is kept when there is one, so the singleton does not hold on to
        // an activity.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPrefs = app.getSharedPreferences(PushSetting.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized, so concurrent first calls create only one instance; the first call's context
     * picks the preferences, and later contexts are ignored.
     */
    public static synchronized LocalHttpSetting getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocalHttpSetting(context);
        }
        return sInstance;
    }

    public void setHttpMonitorPort(int port) {
        // apply saves in the background and returns at once.
        mPrefs.edit().putInt("http_monitor_port", port).apply();
    }
}
