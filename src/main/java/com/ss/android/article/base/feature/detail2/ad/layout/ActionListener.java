package com.ss.android.article.base.feature.detail2.ad.layout;

import com.ss.android.common.download.DownloadInfo;

/**
 * Callbacks for download progress and for download state changes.
 */
public interface ActionListener {
    void onDownloadProgress(DownloadInfo info, int status, long current, long total);

    void onDownloadStateChanged(DownloadInfo info);
}
