/*
 * Reads and writes the push service's flags and values in one private SharedPreferences file
 * through a process-wide singleton. init must run first: until it does, prefs() returns null, so
 * every getter returns its default and write drops the value. Each getter pairs a fixed key with a
 * fixed default, and write picks the typed put that matches the value it is given.
 */
package com.bytedance.common.plugin.interfaces.pushmanager.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push service's own settings, kept in its preferences file; PushSettingManager writes them,
 * the app reads them back.
 */
public class PushSetting {

    static final String PREFS_NAME = "push_multi_process_config";

    private static final PushSetting sInstance = new PushSetting();
    /**
     * Set by the first init call with a non-null context and never replaced; volatile so a context
     * set on one thread is seen by readers on others.
     */
    private volatile Context mContext;

    public static PushSetting getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        if (context != null && mContext == null) {
            // Keeps the application context instead of the caller's, and falls back to the given
            // context when it has none; later init calls change nothing.
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    private SharedPreferences prefs() {
        Context context = mContext;
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private boolean getBoolean(String key, boolean def) {
        SharedPreferences p = prefs();
        return p == null ? def : p.getBoolean(key, def);
    }

    /** Stores a value the app handed over (through PushSettingManager). */
    public void write(String key, Object value) {
        SharedPreferences p = prefs();
        if (p == null) {
            return;
        }
        SharedPreferences.Editor editor = p.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply updates the in-memory values at once and writes the file in the background, so a
        // read right after this sees the new value.
        editor.apply();
    }

    public boolean isPushNotifyEnable() {
        return getBoolean("push_notify_enable", true);
    }

    public void setPushNotifyEnable(boolean enable) {
        write("push_notify_enable", enable);
    }

    public boolean isAllowSettingsNotifyEnable() {
        return getBoolean("allow_settings_notify_enable", true);
    }

    public boolean isShutPushOnStopService() {
        return getBoolean("shut_push_on_stop_service", false);
    }

    public boolean isAllowPushJobService() {
        return getBoolean("allow_push_job_service", true);
    }

    public boolean isAllowOffAlive() {
        return getBoolean("allow_off_alive", true);
    }

    public boolean isAllowPushDaemonMonitor() {
        return getBoolean("allow_push_daemon_monitor", true);
    }

    public String getUninstallQuestionUrl() {
        SharedPreferences p = prefs();
        return p == null ? "" : p.getString("uninstall_question_url", "");
    }

    public String getWakeupBlackListPackages() {
        SharedPreferences p = prefs();
        return p == null ? "" : p.getString("wakeup_black_list_packages", "");
    }

    public int getUpdateSenderIntervalTimeSecond() {
        SharedPreferences p = prefs();
        return p == null ? 10800 : p.getInt("update_sender_interval_time_second", 10800);
    }
}
