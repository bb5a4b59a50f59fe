/*
 * Restyles the browser error overlay when a theme-change broadcast carries a Boolean as its first
 * argument; other argument lists are ignored.
 */
package com.ss.android.article.base.feature.app.browser;

import com.ss.android.common.callback.ActionCallback;

class ErrorViewCallback implements ActionCallback {
    final BrowserWebClient browserClient;

    ErrorViewCallback(BrowserWebClient browserWebClient) {
        this.browserClient = browserWebClient;
    }

    @Override
    public Object onCallback(Object... args) {
        if (args != null && args.length > 0 && (args[0] instanceof Boolean)) {
            browserClient.refreshErrorView();
        }

        return null;
    }
}
