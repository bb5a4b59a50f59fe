package com.ss.android.article.base.feature.detail2.ad.layout;

import com.ss.android.common.download.DownloadInfo;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.res.R;

/**
 * Applies one progress report on the UI thread. State here is 1 downloading, 2 paused, 3 finished.
 * For 3, info.status tells failed (16) from done (8), so info must be non-null then.
 */
class AdDownloadProgressTask implements Runnable {

   final long downloaded;
   final long total;
   final int state;
   final DownloadInfo info;
   final AdBannerView owner;

   AdDownloadProgressTask(AdBannerView owner, long downloaded, long total, int state, DownloadInfo info) {
      this.owner = owner;
      this.downloaded = downloaded;
      this.total = total;
      this.state = state;
      this.info = info;
   }

   @Override
   public void run() {
      String buttonDesc = "";
      // Fallback when neither state nor info.status matches a branch; the button text then stays
      // empty.
      String titleDesc = owner.getContext().getString(R.string.dlg_download_progress, 0);
      // Truncated percent: 50 of 200 gives 25.
      double progress = (double)this.downloaded / (double)this.total;
      progress *= 100.0D;
      int pincent = (int)progress;

      if (state == 1) {
         buttonDesc = owner.getContext().getString(R.string.dlg_btn_cancel);
         titleDesc = owner.getContext().getString(R.string.dlg_download_progress, pincent);
      } else if (state == 2) {
         buttonDesc = owner.getContext().getString(R.string.detail_download_resume);
         titleDesc = owner.getContext().getString(R.string.ss_download_pause, pincent);
      } else if (state == 3) {
         if (info.status == 16) {
            buttonDesc = owner.getContext().getString(R.string.detail_download_failed);
            titleDesc = owner.getContext().getString(R.string.ss_btn_download_failed);
         } else if (info.status == 8) {
            buttonDesc = IntentUtils.isInstalledApp(owner.getContext(), owner.packageName) ? owner.getContext().getString(R.string.detail_open_app) : owner.getContext().getString(R.string.detail_download_app);
            titleDesc = owner.statusText;
         }
      }

      owner.titleView.setText(titleDesc);
      owner.actionButton.setText(buttonDesc);
   }
}
