package com.ss.android;

import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * A settings module that rides along with the app settings (push, account expiry, monitor): it
 * loads and saves its values with them, takes its part of each server answer, adds its values
 * when the user settings are collected for upload, and hears when the device is registered and
 * when settings arrived.
 */
public interface IPushSettingsListener {
    void onLoadSettings(SharedPreferences prefs);

    void onSaveSettings(SharedPreferences.Editor editor);

    /**
     * Returns true when a value changed.
     */
    boolean onSettingsUpdate(JSONObject settings);

    void onUserSettings(JSONObject settings);

    void onCollectSettings(boolean all);

    void onDeviceInfoReady();

    void onSettingsReady();
}
