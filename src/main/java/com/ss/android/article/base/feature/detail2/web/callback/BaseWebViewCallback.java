/*
 * Every web-event method here is empty, so a page subclass overrides only the events it cares
 * about. This includes the DOM-ready hook required by DetailJsBridge.DomReadyListener, and any
 * event a subclass leaves alone is silently dropped.
 */
package com.ss.android.article.base.feature.detail2.web.callback;

import android.webkit.WebView;

import com.ss.android.account.model.BaseUser;
import com.ss.android.article.base.feature.detail2.jsbridge.DetailJsBridge;

/**
 * Receives a detail page's web events; every event is ignored unless a page overrides it.
 */
public abstract class BaseWebViewCallback implements DetailJsBridge.DomReadyListener {

    @Override
    public void onDomReady(WebView webView) {
    }

    public void onUserChanged(BaseUser user) {
    }

    public void onMediaEvent(String id, int type, int playSource, int percent, int errorCode, String playDuration) {
    }

    public void onMediaState(String id, int type, int state, String eventValue) {
    }

    public void onActionRequested(String action, String value, long assId, int status) {
    }

    public void onScrollProgress(int progress) {
    }

    public void updateMinHeight(int height) {
    }

    public void onFavorChanged(boolean favor) {
    }
}
