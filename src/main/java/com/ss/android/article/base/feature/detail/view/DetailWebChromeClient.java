/*
 * WebChromeClient for the article detail page that hands its callbacks to a DetailWebClient host
 * held through a WeakReference. Console messages are logged when Logger.debug() is on and then
 * offered to the host. The three-argument console form and the geolocation prompts go to the
 * host's ArticleJsBridge ad tracker, while custom views and progress go to the host itself. Each
 * callback re-reads the reference, so once the host is collected the calls do nothing, except the
 * ConsoleMessage form, which falls back to the base class.
 */
package com.ss.android.article.base.feature.detail.view;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bytedance.common.utility.Logger;
import com.ss.android.article.base.feature.app.jsbridge.ArticleJsBridge;
import com.ss.android.article.base.feature.detail2.DetailWebClient;
import com.ss.android.newmedia.webview.BaseWebChromeClient;

import java.lang.ref.WeakReference;

public class DetailWebChromeClient extends BaseWebChromeClient {

    /**
     * Weak, so this client does not keep the host alive; it may hold null from the start.
     */
    private WeakReference<DetailWebClient> hostRef;

    public DetailWebChromeClient(Activity activity, DetailWebClient host) {
        super(activity);
        hostRef = new WeakReference<DetailWebClient>(host);
    }

    public DetailWebChromeClient(Fragment fragment) {
        // A fragment that implements DetailWebClient becomes its own host. Any other fragment gets
        // a null host, and all forwarding is skipped.
        this(fragment, (fragment instanceof DetailWebClient) ? (DetailWebClient) fragment : null);
    }

    public DetailWebChromeClient(Fragment fragment, DetailWebClient host) {
        super(fragment);
        hostRef = new WeakReference<DetailWebClient>(host);
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        if (Logger.debug()) {
            Logger.d("DetailActivity", message + " -- line " + lineNumber);
        }
        // Any exception from the host or tracker is swallowed, so a console message never breaks
        // the page.
        try {
            DetailWebClient host = hostRef.get();
            ArticleJsBridge adTracker = host != null ? host.getAdTracker() : null;
            if (adTracker != null) {
                adTracker.handleConsoleMessage(message);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        DetailWebClient host = hostRef.get();
        if (host != null) {
            // If the host returns true, the message is consumed; otherwise the base class handles
            // it.
            if (host.onConsoleMessage(consoleMessage)) {
                return true;
            }
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        DetailWebClient host = hostRef.get();
        ArticleJsBridge adTracker = host != null ? host.getAdTracker() : null;
        if (adTracker != null) {
            adTracker.onGeolocationPermissionsHidePrompt();
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        DetailWebClient host = hostRef.get();
        ArticleJsBridge adTracker = host != null ? host.getAdTracker() : null;
        if (adTracker != null) {
            adTracker.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        DetailWebClient host = hostRef.get();
        if (host != null) {
            host.onHideCustomView();
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        DetailWebClient host = hostRef.get();
        if (host != null) {
            host.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Empty hook; nothing happens on selection start.
     */
    public void onSelectionStart(WebView view) {
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        DetailWebClient host = hostRef.get();
        if (host != null) {
            host.onShowCustomView(view, callback);
        }
    }
}
