package com.ss.android;

import android.webkit.WebViewClient;

import com.ss.android.newmedia.activity.browser.BaseBrowserFragment;

/**
 * Gives the shared browser code the app's web view client and browser fragment.
 */
public interface BrowserProvider {
    WebViewClient getWebViewClient();

    BaseBrowserFragment getBrowserClient();
}
