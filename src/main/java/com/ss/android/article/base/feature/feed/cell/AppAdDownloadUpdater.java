/*
 * Runnable that carries one download snapshot (info, status, downloaded and total bytes) and, when
 * run, repaints the owning ad cell's progress bar, size, status and action labels, icon and button
 * style. It acts only when the snapshot's id equals the listener's downloadId, so snapshots for
 * any other download leave the views untouched. The status branch first fills three strings, then
 * the visibility of the detail layout and compact label decides which views receive them. Waiting,
 * failed and successful downloads also update the AdDownloadTracker record's timing, and the last
 * two log an event with the measured duration. Any exception is caught and printed.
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
import com.ss.android.feedui.res.ColorRes;
import com.ss.android.feedui.res.DrawableRes;
import com.ss.android.feedui.res.StringRes;
import com.ss.android.theme.ThemeResolver;

import org.json.JSONObject;

class AppAdDownloadUpdater implements Runnable {
    final AppAdViewHolder.AppDownloadListener holder;
    final DownloadInfo downloadInfo;
    final long downloadedBytes;
    final long totalBytes;
    final int status;

    AppAdDownloadUpdater(AppAdViewHolder.AppDownloadListener holder, DownloadInfo info, int status,
            long downloadedBytes, long totalBytes) {
        this.holder = holder;
        downloadInfo = info;
        this.status = status;
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public void run() {
        // A null info or an id different from the listener's downloadId makes the whole run a
        // no-op.
        if (downloadInfo != null && downloadInfo.id == holder.downloadId) {
            Logger.debug("AppAdViewHolder", "mId = " + holder.downloadId + " info.id = " + downloadInfo.id
                    + " fileName = " + downloadInfo.fileName);
            try {
                // Stored before the branch because the complete case reads statusCode and id back
                // through holder.owner.downloadInfo.
                holder.owner.downloadInfo = downloadInfo;

                // These stay empty for a status other than 1, 2 or 3, so the labels below are then
                // written with empty text.
                String detail = "";
                String action = "";
                String compact = "";

                // Baseline visibility for every status: progress bar and detail layout show unless
                // applyNightModeExtra() is true, and the compact label starts hidden; the complete
                // branch overrides all three.
                holder.owner.progressBar.setVisibility(holder.owner.applyNightModeExtra() ? View.GONE : View.VISIBLE);
                holder.owner.detailLayout.setVisibility(holder.owner.applyNightModeExtra() ? View.GONE : View.VISIBLE);
                holder.owner.compactLabel.setVisibility(View.GONE);

                // status: 1 active, 2 waiting, 3 complete
                if (status == 1) {
                    Logger.debug("AppAdViewHolder",
                            "mAppAd.mId = " + holder.owner.adModel.id + ", status == DownloadNotifier.TYPE_ACTIVE");
                    // Detail text is the formatted downloaded size, a slash, then the formatted
                    // total size.
                    detail = StringUtils.formatFileSize(downloadedBytes) + "/"
                            + StringUtils.formatFileSize(totalBytes);
                    // Long arithmetic before the cast; for example 512 of 2048 bytes gives 51200 /
                    // 2048 = 25, and a zero or negative total gives 0 instead of dividing by zero.
                    int percent = (int) (totalBytes > 0 ? (downloadedBytes * 100 / totalBytes) : 0);

                    compact = holder.owner.resources.getString(StringRes.downloadingLabel);
                    // The percentage text is only written when applyNightModeExtra() is true,
                    // which is also when the detail layout is hidden.
                    if (holder.owner.applyNightModeExtra()) {
                        holder.owner.percentLabel.setText(
                                holder.owner.resources.getString(StringRes.downloadingPercentPrefix)
                                        + String.valueOf(percent) + "%");
                    }
                    action = holder.owner.resources.getString(StringRes.waitingLabel);

                    ToastUtils.setViewBackground(holder.owner.iconView,
                            ThemeResolver.getThemedResId(ColorRes.progressIcon, holder.owner.nightMode));
                    holder.owner.updateButtonStyle(ColorRes.activeStyle);
                } else if (status == 2) {
                    Logger.debug("AppAdViewHolder",
                            "mAppAd.mId = " + holder.owner.adModel.id + ", status == DownloadNotifier.TYPE_WAITING");
                    detail = StringUtils.formatFileSize(downloadedBytes) + "/"
                            + StringUtils.formatFileSize(totalBytes);
                    int percent = (int) (totalBytes > 0 ? (downloadedBytes * 100 / totalBytes) : 0);

                    compact = holder.owner.resources.getString(StringRes.waitingLabel);
                    action = holder.owner.resources.getString(StringRes.waitingActionLabel);

                    if (holder.owner.applyNightModeExtra()) {
                        holder.owner.percentLabel.setText(
                                holder.owner.resources.getString(StringRes.waitingPercentPrefix)
                                        + String.valueOf(percent) + "%");
                    }
                    ToastUtils.setViewBackground(holder.owner.iconView,
                            ThemeResolver.getThemedResId(ColorRes.progressIcon, holder.owner.nightMode));
                    holder.owner.updateButtonStyle(ColorRes.activeStyle);

                    // Folds the time since startTime into spendTime and restarts the clock, so a
                    // later duration of now - startTime + spendTime counts the whole download; for
                    // example a record started at 10000 ms and paused at 15000 ms gains 5000 in
                    // spendTime and gets startTime 15000.
                    AdDownloadTracker.DownloadRecord record = AdDownloadTracker.getRecord(holder.owner.adModel.id);
                    if (record != null) {
                        record.spendTime += System.currentTimeMillis() - record.startTime;
                        record.startTime = System.currentTimeMillis();
                        AdDownloadTracker.saveRecord(record, false);
                    }
                } else if (status == 3) {
                    Logger.debug("AppAdViewHolder",
                            "mAppAd.mId = " + holder.owner.adModel.id + ", status == DownloadNotifier.TYPE_COMPLETE");
                    // For a finished download only the compact label can show, and only when
                    // applyNightModeExtra() is false.
                    holder.owner.compactLabel.setVisibility(holder.owner.applyNightModeExtra() ? View.GONE : View.VISIBLE);
                    holder.owner.detailLayout.setVisibility(View.GONE);
                    holder.owner.progressBar.setVisibility(View.GONE);

                    // status code 16: failed, 8: successful
                    if (holder.owner.downloadInfo.statusCode == 16) {
                        AdDownloadTracker.DownloadRecord record = AdDownloadTracker.getRecord(holder.owner.adModel.id);
                        Logger.debug("AppAdViewHolder",
                                "mAppAd.mId = " + holder.owner.adModel.id + ", download fail");

                        // Without a tracker record no fail event is logged, but the views are
                        // still updated below.
                        if (record != null) {
                            // Total elapsed time: the current run since startTime plus time
                            // already banked in spendTime.
                            long duration = System.currentTimeMillis() - record.startTime + record.spendTime;
                            // The failure reason is looked up by the download id and sent as
                            // fail_status alongside duration and the ad's logExtra.
                            String failedReason = holder.owner.getFailedReason(holder.owner.downloadInfo.id);
                            JSONObject json = new JSONObject();
                            json.put("fail_status", failedReason);
                            json.put("duration", duration);
                            json.put("log_extra", holder.owner.adModel.logExtra);

                            Logger.debug("AppAdViewHolder",
                                    "mAppAd.mId = " + holder.owner.adModel.id + ", download fail, duration = "
                                            + duration + ", failedReason = " + failedReason);
                            AdEventLogger.logUmengAdEvent(holder.owner.context, "feed_download_ad", "download_fail",
                                    holder.owner.adModel.id, duration, json, 2);
                            AdDownloadTracker.saveRecord(record, true);
                        }

                        // Once finished, the detail shows only the total size rather than
                        // downloaded/total.
                        detail = StringUtils.formatFileSize(totalBytes);
                        compact = holder.owner.resources.getString(StringRes.failedLabel);
                        action = holder.owner.resources.getString(StringRes.failedActionLabel);

                        if (holder.owner.applyNightModeExtra()) {
                            ToastUtils.setViewBackground(holder.owner.iconView,
                                    ThemeResolver.getThemedResId(ColorRes.progressIcon, holder.owner.nightMode));
                        } else {
                            ToastUtils.setViewBackground(holder.owner.iconView,
                                    ThemeResolver.getThemedResId(DrawableRes.detailFailedIcon, holder.owner.nightMode));
                        }
                        holder.owner.updateButtonStyle(ColorRes.failedStyle);

                        // A non-empty ad hint text replaces whatever the percent label held; an
                        // empty one leaves it unchanged.
                        if (holder.owner.adModel != null && holder.owner.percentLabel != null) {
                            if (!StringUtils.isEmpty(holder.owner.adModel.hintText)) {
                                holder.owner.percentLabel.setText(holder.owner.adModel.hintText);
                            }
                        }
                    } else if (holder.owner.downloadInfo.statusCode == 8) {
                        // The action reads as install when the file still needs installing,
                        // preferring the ad's own installText when set; otherwise it reads as
                        // open.
                        if (IntentUtils.needsInstall(holder.owner.context, holder.owner.downloadInfo.fileName)) {
                            if (!StringUtils.isEmpty(holder.owner.adModel.installText)) {
                                action = holder.owner.adModel.installText;
                            } else {
                                action = holder.owner.resources.getString(StringRes.installLabel);
                            }
                        } else {
                            action = holder.owner.resources.getString(StringRes.openLabel);
                        }
                        holder.owner.updateButtonStyle(ColorRes.successStyle);

                        if (holder.owner.applyNightModeExtra()) {
                            ToastUtils.setViewBackground(holder.owner.iconView,
                                    ThemeResolver.getThemedResId(ColorRes.progressIcon, holder.owner.nightMode));
                        } else {
                            ToastUtils.setViewBackground(holder.owner.iconView,
                                    ThemeResolver.getThemedResId(DrawableRes.detailSuccessIcon, holder.owner.nightMode));
                        }
                        detail = StringUtils.formatFileSize(totalBytes);
                        compact = holder.owner.resources.getString(StringRes.successLabel);

                        // Success is logged with the same duration formula as failure, then the
                        // record is saved with true as in the failure path.
                        AdDownloadTracker.DownloadRecord record = AdDownloadTracker.getRecord(holder.owner.adModel.id);
                        if (record != null) {
                            long duration = System.currentTimeMillis() - record.startTime + record.spendTime;
                            Logger.debug("AppAdViewHolder", "mAppAd.mId = " + holder.owner.adModel.id
                                    + ", download success, duration = " + duration);
                            AdEventLogger.logAdEventWithExtra(holder.owner.context, "feed_download_ad",
                                    "download_success", holder.owner.adModel.id, duration,
                                    holder.owner.adModel.logExtra, 2);
                            AdDownloadTracker.saveRecord(record, true);
                        }

                        if (holder.owner.adModel != null && holder.owner.percentLabel != null) {
                            if (!StringUtils.isEmpty(holder.owner.adModel.hintText)) {
                                holder.owner.percentLabel.setText(holder.owner.adModel.hintText);
                            }
                        }
                    }

                    holder.owner.progressBar.setVisibility(View.GONE);
                }

                // Progress is set for every status, even when the bar is hidden; with a zero total
                // it is reset to 0 to avoid dividing by zero.
                if (totalBytes > 0) {
                    int percent = (int) (downloadedBytes * 100 / totalBytes);
                    holder.owner.progressBar.setProgress(percent);
                } else {
                    holder.owner.progressBar.setProgress(0);
                }

                // In this mode only the action label gets text, and hiding both containers makes
                // the two checks below skip.
                if (holder.owner.applyNightModeExtra()) {
                    holder.owner.actionLabel.setText(action);
                    ToastUtils.setViewVisibility(holder.owner.detailLayout, View.GONE);
                    ToastUtils.setViewVisibility(holder.owner.compactLabel, View.GONE);
                }

                // Text goes only to the container that ended up visible: the detail layout takes
                // size, status and action separately.
                if (holder.owner.detailLayout.getVisibility() == View.VISIBLE) {
                    holder.owner.sizeLabel.setText(detail);
                    holder.owner.statusLabel.setText(compact);
                    holder.owner.actionLabel.setText(action);
                }
                if (holder.owner.compactLabel.getVisibility() == View.VISIBLE) {
                    // The compact label joins detail and status with two spaces, for example the
                    // total size followed by the success label.
                    holder.owner.compactLabel.setText(detail + "  " + compact);
                    holder.owner.actionLabel.setText(action);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
