package com.ss.android.newmedia.webview;

import android.webkit.WebViewClient;

/**
 * The app's web view client base: the platform's behaviour, for screens to override.
 */
public class BaseWebViewClient extends WebViewClient {
}
