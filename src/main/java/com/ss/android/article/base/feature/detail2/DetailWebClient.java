package com.ss.android.article.base.feature.detail2;

import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ss.android.article.base.feature.app.jsbridge.ArticleJsBridge;
import com.ss.android.newmedia.model.DownloadResult;

/**
 * Callbacks matching WebViewClient and WebChromeClient events for a detail page, plus the ad JS
 * bridge and ad download info for a URL.
 */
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


}
