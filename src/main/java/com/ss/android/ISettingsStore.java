package com.ss.android;

import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The app settings store: its preferences, the settings sent to the server, and single values
 * queued for sending.
 */
public interface ISettingsStore {
    JSONObject getSettingsJson();

    SharedPreferences getAppSettingsPrefs();

    void addSettingItem(String key, int value);
}
