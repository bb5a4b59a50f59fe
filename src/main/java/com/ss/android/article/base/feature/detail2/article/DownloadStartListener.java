/*
 * Forwards every WebView download request, with all five arguments unchanged, to the owning
 * article detail fragment, which decides how the file is handled.
 */
package com.ss.android.article.base.feature.detail2.article;

import android.webkit.DownloadListener;

class DownloadStartListener implements DownloadListener {

    final NewArticleDetailFragment fragment;

    DownloadStartListener(NewArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        this.fragment.handleDownload(url, userAgent, contentDisposition, mimetype, contentLength);
    }
}
