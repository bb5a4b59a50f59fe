/*
 * Keeps the launcher badge flag, its arguments and a session key in a private SharedPreferences
 * file opened once by a lazily built singleton. Each setter saves with apply, and the getters
 * default to false and an empty string.
 */
package com.bytedance.common.plugin.interfaces.pushmanager.setting;

import android.content.Context;
import android.content.SharedPreferences;

/** The launcher badge settings the push service keeps for the app. */
public class RedbadgeSetting {

    private static final String PREFS_NAME = "redbadge_setting";
    private static RedbadgeSetting sInstance;

    private final SharedPreferences mPrefs;

    private RedbadgeSetting(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPrefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls build a single instance; only the first call's
     * context is used, and it must not be null.
     */
    public static synchronized RedbadgeSetting getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RedbadgeSetting(context);
        }
        return sInstance;
    }

    public boolean isDesktopRedBadgeShow() {
        return mPrefs.getBoolean("is_desktop_red_badge_show", false);
    }

    public void setIsDesktopRedBadgeShow(boolean show) {
        mPrefs.edit().putBoolean("is_desktop_red_badge_show", show).apply();
    }

    public String getDesktopRedBadgeArgs() {
        return mPrefs.getString("desktop_red_badge_args", "");
    }

    public void setDesktopRedBadgeArgs(String args) {
        mPrefs.edit().putString("desktop_red_badge_args", args).apply();
    }

    public void setRedBadgeSessionKey(String key) {
        mPrefs.edit().putString("red_badge_session_key", key).apply();
    }
}
