/*
 * Applies one download progress update to a DetailAdLargePicLayout's action button.
 * onDataLoadedWithCounts posts it so the button is changed on the UI thread. The constructor
 * captures the byte counts, a status code and the download info, and run maps them onto a button
 * state.
 */
package com.ss.android.article.base.feature.detail2.ad.layout;

import com.bytedance.common.utility.Logger;
import com.ss.android.article.base.feature.detail2.widget.ProgressTextView;
import com.ss.android.common.download.DownloadInfo;
import com.ss.android.common.util.IntentUtils;

class LargePicDownloadProgressRunnable implements Runnable {
    final DetailAdLargePicLayout owner;
    final long downloaded;
    final long total;
    final int status;
    final DownloadInfo info;

    LargePicDownloadProgressRunnable(DetailAdLargePicLayout owner, long downloaded, long total, int status, DownloadInfo info) {
        this.owner = owner;
        this.downloaded = downloaded;
        this.total = total;
        this.status = status;
        this.info = info;
    }

    @Override
    public void run() {
        // The fraction done, e.g. 512 of 2048 bytes gives 0.25, is used only by the downloading
        // and paused branches.
        float progress = (float) downloaded / total;
        // 1: downloading, 2: paused, 3: finished, with the download info telling success (8) or failure (16)
        if (status == 1) {
            owner.actionButton.setStatus(ProgressTextView.Status.DOWNLOADING);
            owner.actionButton.setProgress(progress);
        } else if (status == 2) {
            owner.actionButton.setStatus(ProgressTextView.Status.PAUSING);
            owner.actionButton.setProgress(progress);
        } else if (status == 3) {
            // info is dereferenced only here, so it must be non-null whenever status is 3; any
            // other info status leaves the button unchanged.
            if (info.status == 16) {
                owner.actionButton.setStatus(ProgressTextView.Status.FAILURE);
            } else if (info.status == 8) {
                boolean isInstalledAlready = IntentUtils.isPackageInstalled(owner.getContext(), owner.packageName);
                if (isInstalledAlready) {
                    owner.actionButton.setStatus(ProgressTextView.Status.FINISH_OPEN);
                } else {
                    owner.actionButton.setStatus(ProgressTextView.Status.FINISH_INSTALL);
                }
            }
        } else {
            Logger.error("DetailAdLargePicLayout", "download short info error!");
        }
    }
}
