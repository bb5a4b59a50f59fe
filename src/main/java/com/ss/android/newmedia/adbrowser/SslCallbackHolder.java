/*
 * Acts as the browser page's WebViewClient and forwards link, page-start and page-finish events to
 * the BrowserFactory host. On a certificate error it either cancels the load or asks the user
 * through a dialog whose buttons get the error handler.
 */
package com.ss.android.newmedia.adbrowser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ss.android.newmedia.BaseAppData;
import com.ss.android.res.R;

/**
 * The browser page's web client: hands links to the page, and on a certificate error asks the
 * user whether to go on (when the settings allow it; else the load is cancelled).
 */
class SslCallbackHolder extends WebViewClient {
    final BrowserFactory host;

    SslCallbackHolder(BrowserFactory host) {
        this.host = host;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return host.onOverrideUrl(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        host.onPageStarted(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        host.onPageFinished(url);
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        BaseAppData appData = BaseAppData.getInstance2();
        // The load is cancelled without asking when the page has no activity, the app data is
        // missing, or getSslErrorHandle() is 0 or less.
        if (host.getActivity() == null || appData == null || appData.getSslErrorHandle() <= 0) {
            handler.cancel();
            return;
        }
        new AlertDialog.Builder(host.getActivity())
                .setTitle(R.string.ssl_error_title)
                .setMessage(R.string.ssl_error_message)
                .setPositiveButton(R.string.ssl_error_continue, new SslProceedListener(this, handler))
                .setNegativeButton(R.string.ssl_error_cancel, new SslCancelListener(this, handler))
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Back or an outside tap cancels the load, so the handler still gets an
                        // answer when no button is pressed.
                        handler.cancel();
                    }
                })
                .show();
    }
}
