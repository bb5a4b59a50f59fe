/*
 * Keeps one process-wide instance that stores the last non-null settings object passed to
 * applySettings.
 */
package com.ss.android.sdk;

import com.ss.android.common.AppContextProvider;

import org.json.JSONObject;

/**
 * The server's settings for the third-party SDKs (stand-ins in this build), kept as last received.
 */
public class SdkSettingsManager {
    private static SdkSettingsManager sInstance;
    private final AppContextProvider appContext;
    private JSONObject settings;

    private SdkSettingsManager(AppContextProvider appContext) {
        this.appContext = appContext;
    }

    /**
     * The context given on the first call is the one kept; contexts passed on later calls are
     * ignored.
     */
    public static synchronized SdkSettingsManager getInstance(AppContextProvider appContext) {
        if (sInstance == null) {
            sInstance = new SdkSettingsManager(appContext);
        }
        return sInstance;
    }

    /**
     * A null argument keeps the previous settings instead of clearing them.
     */
    public synchronized void applySettings(JSONObject settings) {
        if (settings != null) {
            this.settings = settings;
        }
    }
}
