/*
 * A Runnable that applies one download-status update to a LargeVideoGrayAreaLayout, reached
 * through its progress listener. It drops updates whose info is null or belongs to a different
 * download id, then stores the info on the layout. The status value picks the active, waiting or
 * complete handling; under complete, the stored info's own status code picks failure, finished or
 * installed. Each branch sets a toast text and may update the ad's AdDownloadTracker record or
 * send an event; the run ends by setting the progress bar. An exception anywhere is caught and
 * printed, which also skips any later steps, the progress update included.
 */
package com.ss.android.article.base.ui;

import com.ss.android.article.base.R;
import com.ss.android.article.base.feature.download.AdDownloadTracker;
import com.ss.android.article.base.feature.download.AdDownloadTracker.DownloadRecord;
import com.ss.android.common.download.DownloadInfo;
import com.ss.android.common.download.DownloadManager;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.IntentUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;

import org.json.JSONObject;

class DownloadStatusUpdater implements Runnable {

    /**
     * Provides the expected download id and the layout that this update writes to.
     */
    final LargeVideoGrayAreaLayout.DownloadProgressListener holder;
    final DownloadInfo info;
    final int status;
    final long totalBytes;
    final long downloadedBytes;

    DownloadStatusUpdater(LargeVideoGrayAreaLayout.DownloadProgressListener holder, DownloadInfo info, int status,
            long totalBytes, long downloadedBytes) {
        this.holder = holder;
        this.info = info;
        this.status = status;
        this.totalBytes = totalBytes;
        this.downloadedBytes = downloadedBytes;
    }

    @Override
    public void run() {
        // Only the download this holder tracks may change the layout; an update for any other id,
        // or a null info, does nothing.
        if (info == null || info.id != holder.id) {
            return;
        }
        Logger.debug("LargeVideoGrayAreaLayout", "mId = " + holder.id + " info.id = "
                + info.id + " fileName = " + info.fileName);
        try {
            holder.grayAreaLayout.downloadInfo = info;
            String toastText = "";
            // Progress state is switched on for every status; only the failure branch below
            // switches it back off.
            holder.grayAreaLayout.updateProgressState(true);
            if (status == 1) {

                Logger.debug("LargeVideoGrayAreaLayout", "mAppAd.mId = "
                        + holder.grayAreaLayout.adModel.id
                        + ", status == DownloadNotifier.TYPE_ACTIVE");
                toastText = holder.grayAreaLayout.getResources().getString(
                        R.string.ad_download_start);

            } else if (status == 2) {

                Logger.debug("LargeVideoGrayAreaLayout", "mAppAd.mId = "
                        + holder.grayAreaLayout.adModel.id
                        + ", status == DownloadNotifier.TYPE_WAITING");
                toastText = holder.grayAreaLayout.getResources().getString(
                        R.string.ad_download_wait);

                DownloadRecord record = AdDownloadTracker.getRecord(holder.grayAreaLayout.adModel.id);
                if (record != null) {
                    // Waiting pauses the clock: the time since startTime is added into spendTime,
                    // and startTime is reset. Example: startTime 1000, now 4000 and spendTime 500
                    // give spendTime 3500 and startTime 4000.
                    record.spendTime += (System.currentTimeMillis() - record.startTime);
                    record.startTime = System.currentTimeMillis();
                    AdDownloadTracker.saveRecord(record, false);
                }

            } else if (status == 3) {

                Logger.debug("LargeVideoGrayAreaLayout", "mAppAd.mId = "
                        + holder.grayAreaLayout.adModel.id
                        + ", status == DownloadNotifier.TYPE_COMPLETE");

                // Any stored status other than 16, 8 or 32 leaves the toast text empty.
                if (holder.grayAreaLayout.downloadInfo.status == 16) {
                    // 下载失败
                    DownloadRecord record = AdDownloadTracker
                            .getRecord(holder.grayAreaLayout.adModel.id);
                    Logger.debug("LargeVideoGrayAreaLayout", "mAppAd.mId = "
                            + holder.grayAreaLayout.adModel.id + ", download fail");
                    if (record != null) {
                        // Total time is the running span since the last resume plus the time
                        // already accumulated in spendTime.
                        long duration = (System.currentTimeMillis() - record.startTime) + record.spendTime;
                        DownloadManager downloadManager = DownloadManager
                                .getInstance();
                        String failedReson = downloadManager.getFailedReson(
                                holder.grayAreaLayout.context,
                                holder.grayAreaLayout.downloadInfo.id);
                        // JSONObject.put can throw JSONException; the outer catch would then skip
                        // the event, the record save and the toast.
                        JSONObject extra = new JSONObject();
                        extra.put("fail_status", failedReson);
                        Logger.debug("LargeVideoGrayAreaLayout", "mAppAd.mId = "
                                + holder.grayAreaLayout.adModel.id
                                + ", download failed, duration = " + duration
                                + ", failedReason = " + failedReson);
                        AdEventTracker.onEvent(holder.grayAreaLayout.context,
                                "feed_download_ad", "download_failed",
                                holder.grayAreaLayout.adModel.id, duration, extra);
                        AdDownloadTracker.saveRecord(record, true);
                    }

                    toastText = holder.grayAreaLayout.getResources().getString(
                            R.string.ad_download_fail);
                    // Failure is the only path that turns the progress state back off after it was
                    // switched on above.
                    holder.grayAreaLayout.updateProgressState(false);

                } else if (holder.grayAreaLayout.downloadInfo.status == 8) {
                    // 下载完成
                    if (IntentUtils.isApkInstalled(holder.grayAreaLayout.context,
                            holder.grayAreaLayout.downloadInfo.fileName)) {
                        // For an already-installed APK, the ad's own installedText wins when it is
                        // non-empty; otherwise the default installed string is used.
                        if (!StringUtils.isEmpty(holder.grayAreaLayout.adModel.installedText)) {
                            toastText = holder.grayAreaLayout.adModel.installedText;
                        } else {
                            toastText = holder.grayAreaLayout.getResources().getString(
                                    R.string.ad_install_finsh);
                        }
                    } else {
                        toastText = holder.grayAreaLayout.getResources().getString(
                                R.string.ad_download_finish);
                    }

                    DownloadRecord record = AdDownloadTracker
                            .getRecord(holder.grayAreaLayout.adModel.id);
                    if (record != null) {
                        // On success the duration is only logged; no event is sent, unlike the
                        // failure and install branches.
                        long duration = (System.currentTimeMillis() - record.startTime);
                        duration += record.spendTime;
                        Logger.debug("LargeVideoGrayAreaLayout", "mAppAd.mId = "
                                + holder.grayAreaLayout.adModel.id
                                + ", download success, duration = " + duration);
                        AdDownloadTracker.saveRecord(record, true);
                    }

                } else if (holder.grayAreaLayout.downloadInfo.status == 32) {
                    // 完成安装
                    toastText = holder.grayAreaLayout.getResources().getString(
                            R.string.ad_install_finsh);
                    AdEventTracker.onEvent(holder.grayAreaLayout.context, "feed_download_ad",
                            "install_finish", holder.grayAreaLayout.adModel.id, 0L);
                }

            }

            // When no branch sets a message (status outside 1 to 3, or an unmatched stored
            // status), an empty string is passed here.
            ToastUtils.setText(holder.grayAreaLayout.actionButton, toastText);

            // The percentage is computed in long arithmetic before truncation: 512 of 2048 bytes
            // gives 25. A total of zero or less shows 0, which avoids a division by zero.
            if (totalBytes > 0) {
                int progress = (int) (downloadedBytes * 100 / totalBytes);
                holder.grayAreaLayout.progressBar.setProgress(progress);
            } else {
                holder.grayAreaLayout.progressBar.setProgress(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
