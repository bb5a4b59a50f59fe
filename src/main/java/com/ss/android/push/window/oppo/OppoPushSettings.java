package com.ss.android.push.window.oppo;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.WindowManager;

import com.ss.android.newmedia.message.PushNotifier;

import org.json.JSONObject;

/**
 * Settings of the tip window shown on OPPO devices before a pushed url opens: which window type
 * the tip uses. One instance per process, kept with the push settings.
 */
public class OppoPushSettings {
    private static final String KEY_WINDOW_TYPE = "oppo_push_window_type";
    private static OppoPushSettings sInstance;
    private static PushNotifier sNotifier;
    private int windowType = WindowManager.LayoutParams.TYPE_TOAST;

    private OppoPushSettings() {
    }

    public static void init(Context context, PushNotifier notifier) {
        sNotifier = notifier;
        getInstance(context);
    }

    public static synchronized OppoPushSettings getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OppoPushSettings();
        }
        return sInstance;
    }

    public int getWindowType() {
        return windowType;
    }

    public void loadSettings(SharedPreferences prefs) {
        windowType = prefs.getInt(KEY_WINDOW_TYPE, windowType);
    }

    public void saveSettings(SharedPreferences.Editor editor) {
        editor.putInt(KEY_WINDOW_TYPE, windowType);
    }

    /**
     * Returns true when the server value changed the setting.
     */
    public boolean updateSettings(JSONObject json) {
        if (json == null || !json.has(KEY_WINDOW_TYPE)) {
            return false;
        }
        int type = json.optInt(KEY_WINDOW_TYPE, windowType);
        if (type == windowType) {
            return false;
        }
        windowType = type;
        return true;
    }
}
