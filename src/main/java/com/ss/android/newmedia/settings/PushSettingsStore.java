package com.ss.android.newmedia.settings;

/**
 * Settings the push and web code read from the app's settings.
 */
public interface PushSettingsStore {
    /**
     * How long a web page may stay blank before it is reported.
     */
    int getWapMonitorSeconds();
}
