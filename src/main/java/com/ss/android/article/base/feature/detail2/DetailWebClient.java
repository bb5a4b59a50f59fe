/*
 * Hooks through which a detail page's WebView reports to its host: load progress, whether to take
 * over a URL, page start, finish, update and error, custom views being shown and hidden, and
 * console messages. These follow the callbacks of Android's WebViewClient and WebChromeClient. The
 * host also supplies the ad tracking bridge and the ad download info for a URL. The nested
 * WebEventCallback carries template-level events (resource loading, media events, scroll ratio,
 * page status and visibility) on top of the dom-ready signal it inherits from DetailJsBridge.
 */
package com.ss.android.article.base.feature.detail2;

import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ss.android.article.base.feature.app.jsbridge.ArticleJsBridge;
import com.ss.android.article.base.feature.detail2.jsbridge.DetailJsBridge;
import com.ss.android.newmedia.model.DownloadResult;

public interface DetailWebClient {

    void onProgressChanged(WebView view, int newProgress);

    boolean shouldOverrideUrl(WebView view, String url);

    void onPageStarted(WebView view, String url);

    void onPageFinished(WebView view, String url);

    void onPageUpdated(WebView webView, String url, boolean isReload, boolean isLoaded);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback);

    void onHideCustomView();

    boolean onConsoleMessage(ConsoleMessage consoleMessage);

    ArticleJsBridge getAdTracker();

    DownloadResult getAdInfo(String url);

    /**
     * Page events of the detail template, on top of its dom-ready signal.
     */
    interface WebEventCallback extends DetailJsBridge.DomReadyListener {
        void onProgressChanged(String url, int max, int progress, int secondMax, int secondProgress, String currentUrl);

        void onResourceLoaded(String url, int index, int total, String fileExt);

        void onMediaEvent(String event, String targetUrl, long position, int duration);

        void onScrollRatio(int ratio);

        void onPageStatus(int status);

        void onVisibilityChanged(boolean isVisible);
    }

}
