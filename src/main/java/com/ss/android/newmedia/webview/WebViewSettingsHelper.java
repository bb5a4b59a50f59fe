package com.ss.android.newmedia.webview;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.newmedia.BaseAppData;

/**
 * The settings every app page's WebView gets: JavaScript and DOM storage on, the app's user agent.
 */
public class WebViewSettingsHelper {
    private final Context context;

    private WebViewSettingsHelper(Context context) {
        this.context = context;
    }

    public static WebViewSettingsHelper from(Context context) {
        return new WebViewSettingsHelper(context);
    }

    public void apply(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        try {
            String ua = BaseAppData.getInstance2().getUserAgent(context, webView);
            if (!StringUtils.isEmpty(ua)) {
                settings.setUserAgentString(ua);
            }
        } catch (IllegalStateException e) {
            // no app data yet: the WebView's own agent stays
        }
    }
}
