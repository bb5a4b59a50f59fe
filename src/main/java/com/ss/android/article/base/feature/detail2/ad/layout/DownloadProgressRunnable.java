/*
 * Moves the layout's action button to the state for one download snapshot. It is posted by
 * AdGroupPicLayout.onDataLoadedWithCounts. action carries the coarse code; for code 3, the
 * DownloadInfo's detailed status decides between failure and the two finished states, and the
 * layout's appPackage picks open over install. Progress is the downloaded fraction (5 of 20 MB
 * gives 0.25) and is applied only while downloading or paused.
 */
package com.ss.android.article.base.feature.detail2.ad.layout;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.download.DownloadInfo;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.article.base.feature.detail2.widget.ProgressTextView;

class DownloadProgressRunnable implements Runnable {
    final AdGroupPicLayout layout;

    final long downloadedBytes;

    final long totalBytes;

    final int action;

    final DownloadInfo downloadInfo;

    DownloadProgressRunnable(AdGroupPicLayout layout,
            long downloadedBytes, long totalBytes, int action, DownloadInfo info) {
        this.layout = layout;
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
        this.action = action;
        this.downloadInfo = info;
    }

    @Override
    public void run() {
        float progress = (float)downloadedBytes / totalBytes;
        // action 1: downloading, 2: paused, 3: finished or failed
        if (action == 1) {
            layout.actionButton.setStatus(ProgressTextView.Status.DOWNLOADING);
            layout.actionButton.setProgress(progress);
        } else if (action == 2) {
            layout.actionButton.setStatus(ProgressTextView.Status.PAUSING);
            layout.actionButton.setProgress(progress);
        } else if (action == 3) {
            // downloadInfo must be non-null for code 3; a detailed status other than 16 or 8
            // leaves the button unchanged.
            if (downloadInfo.status == 16) {
                layout.actionButton.setStatus(ProgressTextView.Status.FAILURE);
            } else if (downloadInfo.status == 8) {
                if (IntentUtils.isAppInstalled(layout.getContext(), layout.appPackage)) {
                    layout.actionButton.setStatus(ProgressTextView.Status.FINISH_OPEN);
                } else {
                    layout.actionButton.setStatus(ProgressTextView.Status.FINISH_INSTALL);
                }
            }
        } else {
            Logger.d("DetailAdGroupPicLayout", "download short info error!");
        }
    }
}
