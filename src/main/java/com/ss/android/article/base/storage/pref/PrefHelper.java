package com.ss.android.article.base.storage.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.newmedia.BaseApplication;

/**
 * The app's settings store, shared by modules: each module's keys live in one preferences file
 * under "module_key".
 */
public class PrefHelper {
    private static final String PREFS_NAME = "app_prefs";
    private static PrefHelper sDefault;

    private final SharedPreferences preferences;

    private PrefHelper(Context context) {
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PrefHelper getDefault() {
        if (sDefault == null) {
            sDefault = new PrefHelper(BaseApplication.getInstance());
        }
        return sDefault;
    }

    public static String buildKey(String module, String key) {
        return module + "_" + key;
    }

    public String getString(String module, String key, String defaultValue) {
        return preferences.getString(buildKey(module, key), defaultValue);
    }

    public boolean getBoolean(String module, String key, boolean defaultValue) {
        return preferences.getBoolean(buildKey(module, key), defaultValue);
    }

    public long getLong(String module, String key, long defaultValue) {
        return preferences.getLong(buildKey(module, key), defaultValue);
    }

    /**
     * An editor of the file; keys are to be made with buildKey(module, key).
     */
    public SharedPreferences.Editor getEditor(String module) {
        return preferences.edit();
    }
}
