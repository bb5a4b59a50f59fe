/*
 * Applies one download progress update to an AppAdViewHolder's views. DownloadStateListener
 * creates it from a DownloadManager callback and posts it to the holder's rootView, so run
 * executes on the UI thread. It ignores updates without info or for a download id other than the
 * listener's downloadId. Otherwise it stores the info as the holder's downloadInfo and redraws the
 * progress bar, the text rows and the action button from the action code. Actions 1 and 2 fill the
 * download-info row; action 3 moves to the progress row and picks its text from the stored status.
 */
package com.ss.android.article.base.feature.detail.presenter;

import android.view.View;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.common.download.DownloadInfo;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.resources.R;
import com.ss.android.theme.ThemeResolver;

class DownloadStatusUpdater implements Runnable {
    
    /**
     * Values from one onDownloadStatusChanged call, held until the UI thread runs this update.
     */
    final AppAdViewHolder.DownloadStateListener listener;
    final DownloadInfo info;
    final int action;
    final long currentBytes;
    final long totalBytes;
     
    DownloadStatusUpdater(AppAdViewHolder.DownloadStateListener listener, 
            DownloadInfo info, int action, long currentBytes, long totalBytes) {
        this.listener = listener;
        this.info = info;
        this.action = action;
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public void run() {
        if (info != null) {
            // Updates for any other download are dropped, so the card only shows progress for the
            // download its listener was told about.
            if (info.id == listener.downloadId) {
                Logger.d("AppAdViewHolder", "mId = " + listener.downloadId
                        + " info.id = " + info.id
                        + " appName = " + listener.holder.adModel.appName);

                try {
                    // Both start empty. An action other than 1, 2 or 3, or action 3 with a status
                    // other than 16 or 8, leaves them empty, and the visible row and the button
                    // are then set to empty text.
                    String status = "";
                    String speed = "";
                    // Written first so that applyTheme and the click listeners see this update,
                    // and so the action-3 checks below read this info's status.
                    listener.holder.downloadInfo = info;
                    // Starts from the in-progress layout; action 3 swaps the rows below.
                    listener.holder.ratingBar
                            .setVisibility(View.GONE);
                    listener.holder.scoreText
                            .setVisibility(View.GONE);
                    listener.holder.progressBar
                            .setVisibility(View.VISIBLE);
                    listener.holder.downloadInfoLayout
                            .setVisibility(View.VISIBLE);
                    listener.holder.progressLayout
                            .setVisibility(View.GONE);
                    // Action 1 uses the running label with downloading colors, and action 2 the
                    // paused label with paused colors. Both show the current size, a slash, then
                    // the total size.
                    if (action == 1) {
                        speed = StringUtils
                                .formatFileSize(currentBytes) + "/"
                                + StringUtils
                                .formatFileSize(totalBytes);
                        status = listener.holder.resources
                                .getString(R.string.download_status_running);
                        ToastUtils
                                .setViewBackground(listener.holder.actionButton,
                                        ThemeResolver.getThemedResId(R.drawable.action_button_downloading_bg,
                                                listener.holder.nightMode));
                        listener.holder.actionButton
                                .setTextColor(listener.holder.resources
                                        .getColor(ThemeResolver.getThemedResId(R.color.action_button_downloading_text,
                                                listener.holder.nightMode)));
                    } else if (action == 2) {
                        speed = StringUtils
                                .formatFileSize(currentBytes) + "/"
                                + StringUtils
                                .formatFileSize(totalBytes);
                        status = listener.holder.resources
                                .getString(R.string.download_status_paused);
                        ToastUtils
                                .setViewBackground(listener.holder.actionButton,
                                        ThemeResolver.getThemedResId(R.drawable.action_button_paused_bg,
                                                listener.holder.nightMode));
                        listener.holder.actionButton
                                .setTextColor(listener.holder.resources
                                        .getColor(ThemeResolver.getThemedResId(R.color.action_button_paused_text,
                                                listener.holder.nightMode)));
                    } else if (action == 3) {
                        listener.holder.progressLayout
                                .setVisibility(View.VISIBLE);
                        listener.holder.downloadInfoLayout
                                .setVisibility(View.GONE);
                        // Status 16 shows only the total size, with the stopped label in paused
                        // colors.
                        if (listener.holder.downloadInfo.status == 16) {
                            speed = StringUtils
                                    .formatFileSize(totalBytes);
                            status = listener.holder.resources
                                    .getString(R.string.download_status_stopped);
                            ToastUtils
                                    .setViewBackground(listener.holder.actionButton,
                                            ThemeResolver.getThemedResId(R.drawable.action_button_paused_bg,
                                                    listener.holder.nightMode));
                            listener.holder.actionButton
                                    .setTextColor(listener.holder.resources
                                            .getColor(ThemeResolver.getThemedResId(R.color.action_button_paused_text,
                                                    listener.holder.nightMode)));
                        } else if (listener.holder.downloadInfo.status == 8) {
                        	// For status 8, an installed package shows the ad's own button text
                        	// when it has one, otherwise the installed label. A package that is
                        	// not installed shows the finished label.
                        	boolean isAppInstalled = IntentUtils
                                    .isInstalled(listener.holder.context, listener.holder.downloadInfo.packageName);
                        	if (isAppInstalled) {
                        		if (!StringUtils.isEmpty(listener.holder.adModel.buttonText)) {
                                    status = listener.holder.adModel.buttonText;
                                } else {
                                    status = listener.holder.resources
                                            .getString(R.string.download_status_installed);
                                }
                            } else {
                                status = listener.holder.resources
                                        .getString(R.string.download_status_finished);
                            }
                            listener.holder.actionButton
                                    .setTextColor(listener.holder.resources
                                            .getColor(ThemeResolver.getThemedResId(R.color.action_button_finished_text,
                                                    listener.holder.nightMode)));
                            ToastUtils
                                    .setViewBackground(listener.holder.actionButton,
                                            ThemeResolver.getThemedResId(R.drawable.action_button_finished_bg,
                                                    listener.holder.nightMode));
                            speed = StringUtils
                                    .formatFileSize(totalBytes);
                        }
                        // Every action-3 outcome hides the bar, leaving only the text row.
                        listener.holder.progressBar
                                .setVisibility(View.GONE);
                    }
                    // Computed in long arithmetic: 3,000,000 of 12,000,000 bytes gives 25. A total
                    // of 0 or less sets 0, which also avoids dividing by zero.
                    if (totalBytes > 0) {
                        int progress = (int) (currentBytes * 100 / totalBytes);
                        listener.holder.progressBar
                                .setProgress(progress);
                    } else {
                        listener.holder.progressBar.setProgress(0);
                    }
                    // Text goes to whichever row is visible: the download-info row for actions
                    // other than 3, infoText for action 3. The button label is set in both cases.
                    if (listener.holder.downloadInfoLayout
                            .getVisibility() == View.VISIBLE) {
                        listener.holder.progressText.setText(speed);
                        listener.holder.actionButton
                                .setText(status);
                    }
                    if (listener.holder.progressLayout
                            .getVisibility() == View.VISIBLE) {
                        listener.holder.infoText
                                .setText(speed);
                        listener.holder.actionButton
                                .setText(status);
                    }
                } catch (Exception e) {
                    // Any exception is printed, and the rest of this update is skipped.
                    e.printStackTrace();
                }
            }
        }
    }
    
}
