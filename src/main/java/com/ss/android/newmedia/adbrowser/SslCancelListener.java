/*
 * Dialog button listener that cancels the pending SSL error through its handler, whichever button
 * index is reported.
 */
package com.ss.android.newmedia.adbrowser;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslCancelListener implements DialogInterface.OnClickListener {
    final SslErrorHandler handler;
    final SslCallbackHolder callbackHolder;

    SslCancelListener(SslCallbackHolder callbackHolder, SslErrorHandler handler) {
        this.callbackHolder = callbackHolder;
        this.handler = handler;
    }

    public void onClick(DialogInterface v, int which) {
        // Cancelling stops the WebView from loading the page that raised the error.
        handler.cancel();
    }
}
