/*
 * Applies one download progress update to an ad button layout. It checks that the update is for
 * the download the button follows, picks a status title, updates the ad's timing record and logs
 * ad events, then sets the progress bar. The constructor only captures the holder, the download
 * info, a notifier status and the byte counts. run does all the work later, reading and writing
 * fields of holder.layout. Any exception during the update is printed and dropped, so whatever was
 * set before the failure stays and nothing crashes.
 */
package com.ss.android.article.base.ui;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.feature.download.AdDownloadTracker;
import com.ss.android.article.base.feature.download.AdDownloadTracker.DownloadRecord;
import com.ss.android.common.ad.AdEventLogger;
import com.ss.android.common.download.DownloadInfo;
import com.ss.android.common.download.DownloadManager;
import com.ss.android.common.util.IntentUtils;

import org.json.JSONObject;

class DownloadStatusRunnable implements Runnable {
    final AdButtonLayout.DownloadProgressListener holder;
    final DownloadInfo downloadInfo;
    /**
     * One of the notifier types checked in run; any other value reaches the end with an empty
     * title but still updates the progress bar.
     */
    final int status;
    final long totalBytes;
    final long downloadedBytes;
    DownloadStatusRunnable(AdButtonLayout.DownloadProgressListener holder, DownloadInfo downloadInfo, int status, long totalBytes, long downloadedBytes) {
        this.holder = holder;
        this.downloadInfo = downloadInfo;
        this.status = status;
        this.totalBytes = totalBytes;
        this.downloadedBytes = downloadedBytes;
    }
    @Override
    public void run() {
        // Updates for another download than the one the button follows are ignored.
        if(downloadInfo != null && downloadInfo.id == holder.extra1) {
            Logger.debug("AdButtonLayout", "mId = " + holder.extra1 + " info.id = " + downloadInfo.id + " fileName = " + downloadInfo.fileName);
            try {
                // The event label and pendingCount depend on whether the layout is a feed ad. A
                // feed ad gets feed_download_ad and 2, any other layout gets detail_download_ad
                // and 1. pendingCount is later sent with the install event.
                String buttonType = "feed_download_ad";
                holder.layout.pendingCount = 2;
                if(!holder.layout.isFeedAd()) {
                    buttonType = "detail_download_ad";
                    holder.layout.pendingCount = 1;
                }
                holder.layout.info = downloadInfo;
                String buttonTitle = "";
                // Progress mode is switched on for every matching update and switched off again
                // only for a failed download below.
                holder.layout.setProgressState(true);
                if (status == 1) {          // DownloadNotifier.TYPE_ACTIVE
                    Logger.debug("AdButtonLayout", "mAppAd.mId = " + holder.layout.adData.adId + ", status == DownloadNotifier.TYPE_ACTIVE");
                    buttonTitle = holder.layout.getResources().getString(ResourceIds.string.download_active);
                } else if (status == 2){    // DownloadNotifier.TYPE_WAITING
                    Logger.debug("AdButtonLayout", "mAppAd.mId = " + holder.layout.adData.adId + ", status == DownloadNotifier.TYPE_WAITING");
                    buttonTitle = holder.layout.getResources().getString(ResourceIds.string.download_waiting);
                    DownloadRecord record = AdDownloadTracker.getRecord(holder.layout.adData.adId);
                    if (record != null) {
                        // Folds the time since the last start into spendTime and restarts the
                        // clock, so this span is not counted again later; e.g. startTime 1000, now
                        // 4000 and spendTime 500 give spendTime 3500 and startTime 4000.
                        record.spendTime += System.currentTimeMillis() - record.startTime;
                        record.startTime = System.currentTimeMillis();
                        AdDownloadTracker.saveRecord(record, false);
                    }
                } else if (status == 3){    // DownloadNotifier.TYPE_COMPLETE
                    Logger.debug("AdButtonLayout", "mAppAd.mId = " + holder.layout.adData.adId + ", status == DownloadNotifier.TYPE_COMPLETE");
                    // For a completed notification the outcome comes from the stored info's own
                    // status code, as marked on each branch.
                    if (holder.layout.info.status == 16) {   // failed
                        DownloadRecord record = AdDownloadTracker.getRecord(holder.layout.adData.adId);
                        Logger.debug("AdButtonLayout", "mAppAd.mId = " + holder.layout.adData.adId + ", download fail");
                        if (record != null) {
                            // Total time is the running span since startTime plus the earlier
                            // spans; e.g. startTime 4000, now 6000 and spendTime 3500 give 5500
                            // ms.
                            long duration = System.currentTimeMillis() - record.startTime + record.spendTime;
                            String failedReason = DownloadManager.getInstance().getFailedReson(holder.layout.context, holder.layout.info.id);
                            // JSONObject.put can throw JSONException, which the surrounding try
                            // catches.
                            JSONObject extJson = new JSONObject();
                            extJson.put("fail_status", failedReason);
                            extJson.put("log_extra", holder.layout.adData.logExtra);
                            Logger.debug("AdButtonLayout", "mAppAd.mId = " + holder.layout.adData.adId + ", download failed, duration = " + duration + ", failedReason = " + failedReason);
                            AdEventLogger.logUmengAdEvent(holder.layout.context, buttonType, "download_failed", holder.layout.adData.adId, duration, extJson, 2);
                            AdDownloadTracker.saveRecord(record, true);
                        }

                        buttonTitle = holder.layout.getResources().getString(ResourceIds.string.download_failed);
                        // Only a failure leaves progress mode, so the button drops its progress
                        // look.
                        holder.layout.setProgressState(false);
                    } else if (holder.layout.info.status == 8) {     // successful
                        // An installed APK gets the ad's button text when that is non-empty, otherwise the
                        // default open label. A download that is not yet installed gets the
                        // install label.
                        buttonTitle = IntentUtils.isApkInstalled(holder.layout.context, holder.layout.info.fileName)
                                ? !StringUtils.isEmpty(holder.layout.adData.buttonText) ? holder.layout.adData.buttonText : holder.layout.getResources().getString(ResourceIds.string.download_open)
                                : holder.layout.getResources().getString(ResourceIds.string.download_install);
                        DownloadRecord record = AdDownloadTracker.getRecord(holder.layout.adData.adId);
                        if (record != null) {
                            long duration = System.currentTimeMillis() - record.startTime + record.spendTime;
                            Logger.debug("AdButtonLayout", "mAppAd.mId = " + holder.layout.adData.adId + ", download success, duration = " + duration);
                            AdDownloadTracker.saveRecord(record, true);
                        }
                    } else if (holder.layout.info.status == 32) {        // installed
                        buttonTitle = holder.layout.getResources().getString(ResourceIds.string.download_open);
                        // The install event carries the ad's open URL and the pendingCount chosen
                        // above.
                        AdEventLogger.logAdEventWithExtra(holder.layout.context, buttonType, "install_finish",
                                holder.layout.adData.adId, 0, holder.layout.adData.openUrl, holder.layout.pendingCount);
                    }
                }
                ToastUtils.setText(holder.layout.buttonText, buttonTitle);

                // The percent is computed in long arithmetic before the int cast, e.g. 512 of 2048
                // bytes gives 25. A zero or negative total shows 0 instead of dividing by zero.
                if (totalBytes > 0) {
                    int p = (int) (downloadedBytes * 100 / totalBytes);
                    holder.layout.progressBar.setProgress(p);
                } else {
                    holder.layout.progressBar.setProgress(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
