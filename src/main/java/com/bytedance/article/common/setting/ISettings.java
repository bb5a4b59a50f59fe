package com.bytedance.article.common.setting;

import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * A group of settings the server can change: read from and written to the app's preferences, and
 * updated from a server settings answer (true when a value changed).
 */
public interface ISettings {
    void loadData(SharedPreferences sp);

    void saveData(SharedPreferences.Editor editor);

    boolean tryUpdateAppSetting(JSONObject json);
}
