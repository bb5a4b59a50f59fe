package com.ss.android.common.util;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

/** Loads pages and scripts into a WebView. */
public class LoadUrlUtils {

    private static final String JS_SCHEME = "javascript:";

    /** Loads the url; a "javascript:" url is evaluated in the current page instead. */
    public static void loadUrl(WebView webView, String url) {
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith(JS_SCHEME) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                webView.evaluateJavascript(url.substring(JS_SCHEME.length()), null);
                return;
            } catch (Exception e) {
                // fall back to loadUrl
            }
        }
        webView.loadUrl(url);
    }

    /** The page's current zoom: CSS pixels to screen pixels. */
    @SuppressWarnings("deprecation")
    public static float getScale(WebView webView) {
        return webView == null ? 1f : webView.getScale();
    }
}
