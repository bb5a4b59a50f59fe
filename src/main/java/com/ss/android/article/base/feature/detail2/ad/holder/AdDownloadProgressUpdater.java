/*
 * Pushes one download-progress snapshot into the ad holder's views. A snapshot whose download id
 * differs from the holder's is ignored. Otherwise the coarse status picks the texts, the button
 * style and which panel is shown, and the progress bar is then filled in. It reads and writes the
 * shared view fields on holder.owner and also stores the snapshot there as the owner's current
 * download info. Each instance carries a fixed status, byte counts and info taken at construction,
 * so every update needs a new instance.
 */
package com.ss.android.article.base.feature.detail2.ad.holder;

import android.view.View;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.common.download.DownloadInfo;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.res.R;
import com.ss.android.theme.ThemeResolver;

class AdDownloadProgressUpdater implements Runnable {
    final AppAdViewHolder.AppAdDownloadListener holder;

    final DownloadInfo downloadInfo;

    /**
     * Coarse state, 1, 2 or 3 as listed in run; any other value leaves both texts empty, so
     * versionText and the button are set to "".
     */
    final int status;

    final long downloadedBytes;

    final long totalBytes;

    AdDownloadProgressUpdater(AppAdViewHolder.AppAdDownloadListener holder,
            DownloadInfo downloadInfo, int status, long downloadedBytes, long totalBytes) {
        this.holder = holder;
        this.downloadInfo = downloadInfo;
        this.status = status;
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public void run() {
        // Only a snapshot whose id matches holder.downloadId is applied; a null info is ignored.
        if (downloadInfo == null || downloadInfo.id != holder.downloadId) {
            return;
        }
        Logger.d("AppAdViewHolder", "mId = " + holder.downloadId + " info.id = " + downloadInfo.id
                + " appName = " + holder.owner.adModel.appName);
        
        try {
            // This is stored before the status branch because status 3 reads the detailed status
            // back through holder.owner.downloadInfo.
            holder.owner.downloadInfo = downloadInfo;
            String progressText = "";
            String actionText = "";

            // Default layout for statuses 1 and 2: rating hidden, progress bar and info view
            // shown, progress container hidden; status 3 swaps the two panels.
            holder.owner.ratingBar.setVisibility(View.GONE);
            holder.owner.ratingHintText.setVisibility(View.GONE);
            holder.owner.progressBar.setVisibility(View.VISIBLE);
            holder.owner.downloadInfoView.setVisibility(View.VISIBLE);
            holder.owner.progressContainer.setVisibility(View.GONE);
            // status 1: downloading, 2: paused, 3: finished or failed
            if (status == 1) {
                progressText = StringUtils.formatFileSize(downloadedBytes) + "/" + StringUtils.formatFileSize(totalBytes);
                actionText = holder.owner.resources.getString(R.string.download_pause_download);
                ToastUtils.setViewBackground(holder.owner.actionButton,
                        ThemeResolver.resolve(R.drawable.ad_btn_download_pause, holder.owner.nightMode));
                holder.owner.actionButton.setTextColor(holder.owner.resources.getColor(
                        ThemeResolver.resolve(R.color.ssxinzi10, holder.owner.nightMode)));
            } else if (status == 2) {
                progressText = StringUtils.formatFileSize(downloadedBytes) + "/" + StringUtils.formatFileSize(totalBytes);
                actionText = holder.owner.resources.getString(R.string.download_continue_download);

                ToastUtils.setViewBackground(holder.owner.actionButton,
                        ThemeResolver.resolve(R.drawable.ad_btn_download_start, holder.owner.nightMode));
                holder.owner.actionButton.setTextColor(holder.owner.resources.getColor(
                        ThemeResolver.resolve(R.color.ssxinzi11, holder.owner.nightMode)));
            } else if (status == 3) {
                holder.owner.progressContainer.setVisibility(View.VISIBLE);
                holder.owner.downloadInfoView.setVisibility(View.GONE);

                // For status 3 with a detailed status other than 16 or 8, both texts stay empty
                // and are still written to the title and button below.
                if (holder.owner.downloadInfo.status == 16) {
                    // A failed download shows only the total size and offers a restart.
                    progressText = StringUtils.formatFileSize(totalBytes);
                    actionText = holder.owner.resources.getString(R.string.download_restart_download);
                    ToastUtils.setViewBackground(holder.owner.actionButton,
                            ThemeResolver.resolve(R.drawable.ad_btn_download_start, holder.owner.nightMode));
                    holder.owner.actionButton.setTextColor(holder.owner.resources.getColor(
                            ThemeResolver.resolve(R.color.ssxinzi11, holder.owner.nightMode)));
                } else if (holder.owner.downloadInfo.status == 8) {
                    // Status 8 is a finished download. The button reads "open" (or the ad's
                    // buttonText if not empty) when the package is installed, and "install"
                    // otherwise.
                    boolean isPackageInstalled = IntentUtils.isPackageInstalled(
                            holder.owner.context, holder.owner.downloadInfo.packageName);

                    if (isPackageInstalled) {
                        if (!StringUtils.isEmpty(holder.owner.adModel.buttonText)) {
                            actionText = holder.owner.adModel.buttonText;
                        } else {
                            actionText = holder.owner.resources.getString(R.string.download_open);
                        }
                    } else {
                        actionText = holder.owner.resources.getString(R.string.download_install);
                    }
                    holder.owner.actionButton.setTextColor(holder.owner.resources.getColor(
                            ThemeResolver.resolve(R.color.ssxinzi12, holder.owner.nightMode)));

                    ToastUtils.setViewBackground(holder.owner.actionButton,
                            ThemeResolver.resolve(R.drawable.ad_btn_download_install, holder.owner.nightMode));
                    progressText = StringUtils.formatFileSize(totalBytes);
                }
                // Status 3 hides the progress bar, but its progress value is still set below.
                holder.owner.progressBar.setVisibility(View.GONE);
            }

            // Integer percent, multiplied before dividing to keep precision: 3,000,000 of
            // 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25. A zero or negative total gives
            // 0 instead of a division by zero.
            if (totalBytes > 0) {
                int progressScale = (int)(downloadedBytes * 100 / totalBytes);
                holder.owner.progressBar.setProgress(progressScale);
            } else {
                holder.owner.progressBar.setProgress(0);
            }
            // Exactly one panel is visible here: the info view for statuses other than 3, which
            // receives the text in versionText, and the progress container for status 3, which
            // receives it in titleText.
            if (holder.owner.downloadInfoView.getVisibility() == View.VISIBLE) {
                holder.owner.versionText.setText(progressText);
                holder.owner.actionButton.setText(actionText);
            }
            if (holder.owner.progressContainer.getVisibility() == View.VISIBLE) {
                holder.owner.titleText.setText(progressText);
                holder.owner.actionButton.setText(actionText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
