package com.bytedance.frameworks.baselib.network.http.cookie;

import android.webkit.CookieManager;

/**
 * Keeps the transport's cookies in the WebView's CookieManager, so pages and API calls share them.
 */
public class WebViewCookieHandler extends AppCookieHandler {
    private final CookieManager cookieManager;

    public WebViewCookieHandler(CookieManager cookieManager) {
        this.cookieManager = cookieManager;
    }

    @Override
    protected String getCookie(String url) {
        return cookieManager.getCookie(url);
    }

    @Override
    protected void setCookie(String url, String value) {
        cookieManager.setCookie(url, value);
    }
}
