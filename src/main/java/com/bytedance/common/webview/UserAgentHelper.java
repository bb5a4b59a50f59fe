package com.bytedance.common.webview;

import android.content.Context;
import android.webkit.WebSettings;

/** The system WebView's user agent, read without making a WebView. */
public class UserAgentHelper {

    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Throwable t) {
            return System.getProperty("http.agent");
        }
    }
}
