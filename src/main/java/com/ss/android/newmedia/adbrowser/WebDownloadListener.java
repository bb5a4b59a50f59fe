/*
 * WebView download callback that passes every download request, with its URL, user agent, content
 * disposition, MIME type and length, to BrowserFactory's static startWebDownload together with the
 * host.
 */
package com.ss.android.newmedia.adbrowser;

import android.webkit.DownloadListener;

class WebDownloadListener implements DownloadListener {
    final BrowserFactory host;

    WebDownloadListener(BrowserFactory h) {
        host = h;
    }

    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        BrowserFactory.startWebDownload(host, url, userAgent, contentDisposition, mimetype, contentLength);
    }
}
