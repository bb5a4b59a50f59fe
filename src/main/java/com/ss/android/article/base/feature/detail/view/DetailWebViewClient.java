/*
 * Base WebViewClient for the detail page. It keeps a weak reference to a DetailWebClient host and
 * forwards page start, finish, error, resource-load and URL-override callbacks to it, doing
 * nothing once the host is gone. It also holds currentUrl, which CachingWebViewClient reads to
 * decide what to serve from memory. doUpdateVisitedHistory uses two view tags: one names a URL
 * after whose load the history is wiped, and the other tells the host whether this is the view's
 * first history update.
 */
package com.ss.android.article.base.feature.detail.view;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.Logger;
import com.ss.android.article.base.feature.app.browser.BrowserWebClient;
import com.ss.android.article.base.feature.app.jsbridge.ArticleJsBridge;
import com.ss.android.article.base.feature.detail2.DetailWebClient;
import com.ss.android.newmedia.util.AppUtil;
import com.ss.android.resource.R;

import java.lang.ref.WeakReference;

public class DetailWebViewClient extends BrowserWebClient {

    protected final WeakReference<DetailWebClient> hostRef;

    /**
     * volatile, so a value written by setCurrentUrl is seen by shouldInterceptRequest in the
     * subclass, which WebView calls on a background thread.
     */
    protected volatile String currentUrl;

    public DetailWebViewClient(DetailWebClient host) {
        hostRef = new WeakReference<DetailWebClient>(host);
    }

    /**
     * Until this is called, currentUrl is null and the subclass intercepts nothing.
     */
    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);

        if (Logger.debug()) {
            Logger.v("MyWebViewClient", "doUpdateVisitedHistory " + url + " " + isReload);
        }
        AppUtil.logWebViewHistory(view, "MyWebViewClient", "updateHistory");
        String loadeUrl = view.getOriginalUrl();
        // History is cleared once the page tagged for it has been loaded
        if (loadeUrl != null && loadeUrl.equals(view.getTag(R.id.tag_clear_history_url))) {
            // clearHistory runs only when there is history to drop.
            if (view.canGoBack() || view.canGoForward()) {
                view.clearHistory();
            }
            // Removing the tag makes the wipe happen once for each time the tag is set.
            view.setTag(R.id.tag_clear_history_url, null);
            AppUtil.logWebViewHistory(view, "MyWebViewClient", "updateHistory-clear");
        }

        DetailWebClient detailWebClient = hostRef.get();
        if (detailWebClient != null) {
            // The last argument is true only on the view's first history update, because the tag
            // is set right after this call and never cleared here. Example: the first call sees
            // null and passes true, and later calls see TRUE and pass false.
            detailWebClient.onPageUpdated(view, url, isReload,
                    view.getTag(R.id.tag_history_updated) != Boolean.TRUE);
        }
        view.setTag(R.id.tag_history_updated, Boolean.TRUE);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // Only non-http resource loads are logged.
        if (Logger.debug() && !MediaUtils.isHttpUrl(url)) {
            Logger.d("MyWebViewClient", "onLoadResource " + url);
        }
        DetailWebClient host = hostRef.get();
        ArticleJsBridge adTracker = host != null ? host.getAdTracker() : null;
        if (adTracker != null) {
            // Tracker exceptions are swallowed, so resource loading carries on.
            try {
                adTracker.onLoadResource(url);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        DetailWebClient host = hostRef.get();
        if (host != null) {
            host.onPageFinished(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        DetailWebClient host = hostRef.get();
        if (host != null) {
            host.onPageStarted(webView, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        DetailWebClient host = hostRef.get();
        if (host != null) {
            host.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        DetailWebClient host = hostRef.get();
        // With the host gone, false lets the WebView load the URL itself.
        return host != null ? host.shouldOverrideUrl(view, url) : false;
    }
}
