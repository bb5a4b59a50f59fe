package com.ss.android.common.app;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Pauses and tears down web views so that they stop loading and release their resources.
 */
public class WebViewHelper {
    public static void pauseWebView(Activity activity, WebView webView) {
        if (webView == null) {
            return;
        }
        webView.onPause();
        // A finishing page stops its timers and media at once.
        if (activity != null && activity.isFinishing()) {
            webView.stopLoading();
        }
    }

    public static void destroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        try {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
