package com.ss.android.common.settings;

import android.content.Context;

import org.json.JSONObject;

/**
 * Switches of shared code that the app's remote settings turn on (BaseAppData.applyRemoteSettings
 * hands every settings answer here). Both are off until the server says otherwise:
 * "checksum_enabled" makes the feed verify the X-SS-SIGN of its answers (RequestValidator),
 * "hijack_js_enabled" makes JsResourceManager fetch the anti-hijack script package.
 */
public class CommonSettings {
    private static volatile boolean sChecksumEnabled;
    private static volatile boolean sHijackJsEnabled;
    private static CommonSettings sInstance;

    private CommonSettings() {
    }

    public static synchronized CommonSettings getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CommonSettings();
        }
        return sInstance;
    }

    public static boolean isChecksumEnabled() {
        return sChecksumEnabled;
    }

    public boolean isHijackJsEnabled() {
        return sHijackJsEnabled;
    }

    /**
     * Keys missing from settings leave their switch as it is.
     */
    public static void applySettings(JSONObject settings) {
        if (settings == null) {
            return;
        }
        if (settings.has("checksum_enabled")) {
            sChecksumEnabled = settings.optInt("checksum_enabled", 0) > 0;
        }
        if (settings.has("hijack_js_enabled")) {
            sHijackJsEnabled = settings.optInt("hijack_js_enabled", 0) > 0;
        }
    }
}
