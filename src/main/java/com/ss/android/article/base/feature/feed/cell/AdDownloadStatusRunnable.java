/*
 * Applies one snapshot of a download's state to an app-ad cell's progress bar and action button.
 * run drops updates whose DownloadInfo id differs from the listener's current downloadId and
 * stores the info on the owner. It then branches on the status code to pick the label, background
 * and text style. The branches are 1, 2 and 3, which the log lines call active, waiting and
 * complete. Timing records from AdDownloadTracker are updated, and fail or success events are
 * logged. The shared progress and label update runs last, and any exception is printed and ends
 * the update.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.feature.download.AdDownloadTracker;
import com.ss.android.common.ad.AdEventLogger;
import com.ss.android.common.download.DownloadInfo;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.resources.base.IdRes;
import com.ss.android.resources.base.IntRes;
import com.ss.android.resources.base.StringRes;
import com.ss.android.theme.ThemeResolver;

import org.json.JSONObject;

class AdDownloadStatusRunnable implements Runnable {
    /**
     * Bytes done so far; the progress percentage is computed from this and total.
     */
    final long downloaded;
    final DownloadInfo info;
    final AppAdViewHolder.DownloadProgressListener holder;
    /**
     * Notifier status code: 1, 2 or 3 select a branch; any other value skips all three branches.
     */
    final int status;
    final long total;

    AdDownloadStatusRunnable(AppAdViewHolder.DownloadProgressListener holder, DownloadInfo info, int status, long downloaded, long total) {
        this.holder = holder;
        this.info = info;
        this.status = status;
        this.downloaded = downloaded;
        this.total = total;
    }

    @Override
    public void run() {
        int x = 0;
        // The holder may have been rebound to another download since this was posted, so a
        // mismatched id (or null info) is ignored entirely.
        if (this.info != null && this.info.id == this.holder.downloadId) {
            Logger.d("AppAdViewHolder", new StringBuilder().append("mId = ").append(this.holder.downloadId).append(" info.id = ").append(this.info.id).append(" fileName = ").append(this.info.fileName).toString());

            try {
                // Stored before branching because the status 3 branch reads
                // owner().downloadInfo.status.
                this.holder.owner().downloadInfo = this.info;
                // Stays empty when no branch sets it, for example an unknown status, or status 3
                // with an info status that is neither 16 nor 8, so the label is cleared.
                String actionText = "";
                holder.owner().progressBar.setVisibility(holder.owner().isCompactLayout() ? View.GONE : View.VISIBLE);
                // x is 0, the value of View.VISIBLE, so the full layout shows the action layout
                // while the compact layout hides it.
                holder.owner().actionLayout.setVisibility(holder.owner().isCompactLayout() ? View.GONE : x);

                if (this.status == 1) {
                    Logger.d("AppAdViewHolder", new StringBuilder().append("mAppAd.mId = ").append(holder.owner().adModel.adId).append(", status == DownloadNotifier.TYPE_ACTIVE").toString());
                    String downloadStr = StringUtils.formatSize(this.downloaded) + "/" + StringUtils.formatSize(this.total);
                    // Multiplied before dividing in long arithmetic, so 30 MB of 120 MB gives 25;
                    // a total of 0 gives 0 instead of dividing by zero.
                    int downloadProgress = this.total > 0L ? (int) (this.downloaded * 100L / this.total) : 0;
                    holder.owner().resources.getString(StringRes.activeStatus);
                    actionText = holder.owner().resources.getString(StringRes.downloadingLabel);
                    android.view.View actionLayout = holder.owner().actionLayout;
                    int actionBackground = ThemeResolver.getThemedResId(IntRes.actionProgressBackground, holder.owner().nightMode);
                    ToastUtils.setViewBackground(actionLayout, actionBackground);
                    AppAdViewHolder.updateActionStyle(holder.owner(), IntRes.actionTextDownloading);
                } else if (this.status == 2) {
                    Logger.d("AppAdViewHolder", new StringBuilder().append("mAppAd.mId = ").append(holder.owner().adModel.adId).append(", status == DownloadNotifier.TYPE_WAITING").toString());
                    String downloadStr = StringUtils.formatSize(this.downloaded) + "/" + StringUtils.formatSize(this.total);
                    int downloadProgress = this.total > 0L ? (int) (this.downloaded * 100L / this.total) : 0;
                    holder.owner().resources.getString(StringRes.downloadingLabel);
                    actionText = holder.owner().resources.getString(StringRes.waitingLabel);
                    android.view.View actionLayout = holder.owner().actionLayout;
                    int actionBackground = ThemeResolver.getThemedResId(IntRes.actionProgressBackground, holder.owner().nightMode);
                    ToastUtils.setViewBackground(actionLayout, actionBackground);
                    AppAdViewHolder.updateActionStyle(holder.owner(), IntRes.actionTextDownloading);
                    // Entering the waiting state folds the time since startTime into spendTime and
                    // restarts the clock. For example, starting at 0 s and waiting at 40 s leaves
                    // spendTime 40 and startTime 40. The record is saved with false, unlike the
                    // final saves below.
                    AdDownloadTracker.DownloadRecord record = AdDownloadTracker.getRecord(holder.owner().adModel.adId);
                    if (record != null) {
                        record.spendTime += System.currentTimeMillis() - record.startTime;
                        record.startTime = System.currentTimeMillis();
                        AdDownloadTracker.saveRecord(record, false);
                    }
                } else if (this.status == 3) {
                    Logger.d("AppAdViewHolder", new StringBuilder().append("mAppAd.mId = ").append(holder.owner().adModel.adId).append(", status == DownloadNotifier.TYPE_COMPLETE").toString());
                    holder.owner().progressBar.setVisibility(View.GONE);
                    // 16: download failed, 8: download succeeded
                    if (holder.owner().downloadInfo.status == 16) {
                        AdDownloadTracker.DownloadRecord record = AdDownloadTracker.getRecord(holder.owner().adModel.adId);
                        Logger.d("AppAdViewHolder", new StringBuilder().append("mAppAd.mId = ").append(holder.owner().adModel.adId).append(", download fail").toString());
                        if (record != null) {
                            // Elapsed time is now minus startTime plus spendTime. With spendTime
                            // 40 s, startTime at 40 s and now at 100 s, this gives 100 s.
                            long duration = System.currentTimeMillis() - record.startTime + record.spendTime;
                            String failReason = holder.owner().getFailedReason(holder.owner().downloadInfo.id);
                            JSONObject extraJson = new JSONObject();
                            extraJson.put("fail_status", failReason);
                            extraJson.put("duration", duration);
                            extraJson.put("log_extra", holder.owner().adModel.logExtra);
                            Logger.d("AppAdViewHolder", new StringBuilder().append("mAppAd.mId = ").append(holder.owner().adModel.adId).append(", download fail, duration = ").append(duration).append(", failedReason = ").append(failReason).toString());
                            // The duration is passed as the event value and also in the extra
                            // JSON, together with the failure reason and log_extra.
                            AdEventLogger.logUmengAdEvent(holder.owner().context, "feed_download_ad", "download_fail", holder.owner().adModel.adId, duration, extraJson, 2);

                            // The finished record is saved with true, in contrast to the false
                            // used while waiting.
                            AdDownloadTracker.saveRecord(record, true);
                        }

                        String totalSize = StringUtils.formatSize(this.total);
                        holder.owner().resources.getString(StringRes.failedStatus);
                        actionText = holder.owner().resources.getString(StringRes.failedLabel);
                        // The compact layout keeps the progress background; the full layout
                        // switches to the failed background.
                        if (holder.owner().isCompactLayout()) {
                            android.view.View actionLayout = holder.owner().actionLayout;
                            int actionBackground = ThemeResolver.getThemedResId(IntRes.actionProgressBackground, holder.owner().nightMode);
                            ToastUtils.setViewBackground(actionLayout, actionBackground);
                        } else {
                            android.view.View actionLayout = holder.owner().actionLayout;
                            int actionBackground = ThemeResolver.getThemedResId(IdRes.actionBackgroundFailed, holder.owner().nightMode);
                            ToastUtils.setViewBackground(actionLayout, actionBackground);
                        }

                        AppAdViewHolder.updateActionStyle(holder.owner(), IntRes.actionTextFailed);
                    } else if (holder.owner().downloadInfo.status == 8) {
                        // An installed package shows the ad's own button text, falling back to the
                        // ready label; otherwise the complete label is shown.
                        if (IntentUtils.isApkInstalled(holder.owner().context, holder.owner().downloadInfo.fileName)) {
                            if (!StringUtils.isEmpty(holder.owner().adModel.buttonText)) {
                                actionText = holder.owner().adModel.buttonText;
                            } else {
                                actionText = holder.owner().resources.getString(StringRes.readyLabel);
                            }
                        } else {
                            actionText = holder.owner().resources.getString(StringRes.completeLabel);
                        }

                        AppAdViewHolder.updateActionStyle(holder.owner(), IntRes.actionTextComplete);
                        if (holder.owner().isCompactLayout()) {
                            android.view.View actionLayout = holder.owner().actionLayout;
                            int actionBackground = ThemeResolver.getThemedResId(IntRes.actionProgressBackground, holder.owner().nightMode);
                            ToastUtils.setViewBackground(actionLayout, actionBackground);
                        } else {
                            android.view.View actionLayout = holder.owner().actionLayout;
                            int actionBackground = ThemeResolver.getThemedResId(IdRes.actionBackgroundComplete, holder.owner().nightMode);
                            ToastUtils.setViewBackground(actionLayout, actionBackground);
                        }

                        String totalSize = StringUtils.formatSize(this.total);
                        holder.owner().resources.getString(StringRes.completeStatus);
                        AdDownloadTracker.DownloadRecord record = AdDownloadTracker.getRecord(holder.owner().adModel.adId);
                        if (record != null) {
                            long duration = System.currentTimeMillis() - record.startTime + record.spendTime;
                            Logger.d("AppAdViewHolder", new StringBuilder().append("mAppAd.mId = ").append(holder.owner().adModel.adId).append(", download success, duration = ").append(duration).toString());
                            // Unlike the failure event, the success event passes log_extra
                            // directly rather than in a JSON object.
                            AdEventLogger.logAdEventWithExtra(holder.owner().context, "feed_download_ad", "download_success", holder.owner().adModel.adId, duration, holder.owner().adModel.logExtra, 2);
                            AdDownloadTracker.saveRecord(record, true);
                        }
                    }

                    holder.owner().progressBar.setVisibility(View.GONE);
                }

                // Runs for every status. It uses the same long arithmetic, so 5 of 20 bytes gives
                // 25 and an unknown total gives 0.
                if (this.total > 0L) {
                    int downloadProgress = (int) (this.downloaded * 100L / this.total);
                    holder.owner().progressBar.setProgress(downloadProgress);
                } else {
                    holder.owner().progressBar.setProgress(0);
                }

                // The two label checks never both pass in one run, because the compact layout
                // hides actionLayout at the start of run.
                if (holder.owner().isCompactLayout()) {
                    holder.owner().actionText.setText(actionText);
                }

                if (holder.owner().actionLayout.getVisibility() == View.VISIBLE) {
                    holder.owner().actionText.setText(actionText);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
