/*
 * WebView download listener that passes each download request, with all its arguments, to the
 * fragment's handleDownload.
 */
package com.ss.android.article.base.feature.detail2.picgroup;

import android.webkit.DownloadListener;

class PicGroupDownloadListener implements DownloadListener {
    final PicGroupDetailFragment host;

    PicGroupDownloadListener(PicGroupDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        host.handleDownload(url, userAgent, contentDisposition, mimeType, contentLength);
    }
}
