/*
 * Receives DownloadInfo updates, either alone or together with a status and total and current
 * counts.
 */
package com.ss.android.article.base.feature.detail2.ad.layout;

import com.ss.android.common.download.DownloadInfo;

public interface ActionListener {
    void onDataLoadedWithCounts(DownloadInfo info, int status, long total, long current);

    void onDataLoaded(DownloadInfo info);
}
