/*
 * Dialog button listener that lets the WebView go on loading despite the SSL error, whichever
 * button index is reported.
 */
package com.ss.android.newmedia.adbrowser;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslProceedListener implements DialogInterface.OnClickListener {

    final SslErrorHandler handler;
    final SslCallbackHolder callbackHolder;

    SslProceedListener(SslCallbackHolder callbackHolder, SslErrorHandler handler) {
        this.callbackHolder = callbackHolder;
        this.handler = handler;
    }

    public void onClick(DialogInterface v, int which) {
        // Calling proceed continues the load that was held for this error.
        handler.proceed();
    }
}
