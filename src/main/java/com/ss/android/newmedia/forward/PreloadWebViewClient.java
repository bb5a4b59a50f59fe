/*
 * Watches the preload WebView and feeds its state back to PreloadManager. A non-blank page start
 * sets loading and arms a 5-second LoadTimeoutTask. A non-blank page finish loads about:blank,
 * clears loading, wakes the waiting preload thread, bumps loadCount and records the URL path as
 * preloaded.
 */
package com.ss.android.newmedia.forward;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PreloadWebViewClient extends WebViewClient {
    final PreloadManager preloader;

    PreloadWebViewClient(PreloadManager preloader) {
        this.preloader = preloader;
    }

    @Override // android.webkit.WebViewClient
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // about:blank is what this client and the timeout task load to release the page, so its
        // own callbacks are ignored here.
        if (!url.equals("about:blank")) {
            view.loadUrl("about:blank");
            this.preloader.loading = false;
            synchronized (this.preloader) {
                this.preloader.notify();
            }
            PreloadManager preloadManager = this.preloader;
            // Incrementing loadCount is what stops the LoadTimeoutTask armed in onPageStarted from
            // blanking the next page.
            preloadManager.loadCount++;
            PreloadManager.preloadedUrls.put(Uri.parse(url).getPath(), null);
        }
    }

    @Override // android.webkit.WebViewClient
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (!url.equals("about:blank")) {
            this.preloader.loading = true;
            // The timeout task is built now, so it snapshots loadCount as it is before this page
            // finishes.
            this.preloader.handler.postDelayed(new LoadTimeoutTask(this), 5000L);
        }
    }

    @Override // android.webkit.WebViewClient
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only loading is cleared here, with no notify, so a waiting preload thread goes on only
        // when the page finishes or its wait times out.
        this.preloader.loading = false;
    }
}
