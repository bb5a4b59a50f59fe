/*
 * Applies one download progress report to the browser's download button and progress bar. Reports
 * for any download other than the holder's current id are ignored. Otherwise it stores the
 * reported info on the host, resets the views to idle, then overrides them by status, and finally
 * sets the progress percentage and the label.
 */
package com.ss.android.newmedia.adbrowser;

import android.view.View;

import com.ss.android.common.download.DownloadInfo;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.newmedia.AppConstants;

class DownloadProgressUpdater implements Runnable {
    final DownloadHolder outer;
    final DownloadInfo item;
    /**
     * This caller-supplied code is separate from item.status. 1 and 2 show the progress bar, 3
     * inspects item.status, and any other value stays idle.
     */
    final int status;
    final long total;
    final long current;

    DownloadProgressUpdater(DownloadHolder holder, DownloadInfo d, int p, long t, long c) {
        outer = holder;
        item = d;
        status = p;
        total = t;
        current = c;
    }

    public void run() {
        // Reports with no item or a different id are dropped, so an older download cannot repaint
        // the button.
        if (item != null && item.id == outer.downloadId) {
            try {
                // It is stored before the status checks, so the downloadInfo reads below see this
                // report's item.
                outer.host.downloadInfo = item;
                // Idle values are set first and each branch only overrides them, so unmatched
                // cases, including status 3 with an item status other than 16 or 8, show the idle
                // label.
                String text = outer.host.getContext().getString(AppConstants.string.download_status_idle);
                outer.host.progressBar.setVisibility(View.GONE);
                outer.host.statusButton.setBackgroundResource(AppConstants.drawable.download_button_background);
                outer.host.statusButton.setTextColor(outer.host.getContext().getColor(AppConstants.color.download_button_text));
                if (status == 1) {
                    text = outer.host.getContext().getString(AppConstants.string.download_status_running);
                    outer.host.progressBar.setVisibility(View.VISIBLE);
                    // Background resource 0 removes the button background while the progress bar
                    // is shown.
                    outer.host.statusButton.setBackgroundResource(0);
                } else if (status == 2) {
                    text = outer.host.getContext().getString(AppConstants.string.download_status_paused);
                    outer.host.progressBar.setVisibility(View.VISIBLE);
                    outer.host.statusButton.setBackgroundResource(0);
                } else if (status == 3) {
                    if (outer.host.downloadInfo.status == 16) {
                        text = outer.host.getContext().getString(AppConstants.string.download_status_failed);
                        outer.host.progressBar.setVisibility(View.GONE);
                        outer.host.statusButton.setBackgroundResource(AppConstants.drawable.download_button_background);
                    } else if (outer.host.downloadInfo.status == 8) {
                        boolean installed = IntentUtils.isAppInstalled(outer.host.context, outer.host.packageName);
                        if (installed) {
                            text = outer.host.getContext().getString(AppConstants.string.download_status_open);
                            outer.host.progressBar.setVisibility(View.GONE);
                            outer.host.statusButton.setBackgroundResource(AppConstants.drawable.download_button_background);
                        } else {
                            text = outer.host.getContext().getString(AppConstants.string.download_status_install);
                            outer.host.progressBar.setVisibility(View.GONE);
                            outer.host.statusButton.setBackgroundResource(AppConstants.drawable.install_button_background);
                            outer.host.statusButton.setTextColor(outer.host.getContext().getColor(AppConstants.color.install_button_text));
                        }
                    }
                }
                if (total > 0L) {
                    // The percent is truncated to an integer; current 512 and total 2048 give
                    // 51200 / 2048 = 25.
                    int percent = (int) (current * 100L / total);
                    outer.host.progressBar.setProgress(percent);
                } else {
                    // A zero or negative total gives 0 instead of dividing by zero.
                    outer.host.progressBar.setProgress(0);
                }
                outer.host.statusButton.setText(text);
            } catch (Exception e) {
                // A failure is only printed, leaving the views partly updated and the label
                // unchanged.
                e.printStackTrace();
            }
        }
    }
}
