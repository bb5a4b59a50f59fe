/*
 * WebView download listener that passes every download request, with its URL, user agent, content
 * disposition, MIME type and length, unchanged to the fragment's startDownload.
 */
package com.ss.android.wenda.answer.detail2;

import android.webkit.DownloadListener;

class DownloadStartListener implements DownloadListener {

    final AnswerDetailFragment host;

    DownloadStartListener(AnswerDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String
            mimetype,
                                long contentLength) {
        host.startDownload(url, userAgent, contentDisposition, mimetype, contentLength);
    }

}
