/*
 * Ends the pull-to-refresh animation of a web view once the page reports full load progress.
 */
package com.ss.android.article.common;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {

    final PullToRefreshSSWebView webView;

    ProgressChromeClient(final PullToRefreshSSWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(final WebView view, final int newProgress) {
        // Progress values below 100 leave the refresh indicator running.
        if (newProgress == 100) {
            webView.onRefreshComplete();
        }
    }
}
