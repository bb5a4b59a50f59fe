/*
 * Runs on the UI thread after AdVideoView.onDataLoadedWithCounts posts it, and maps one progress
 * report onto the card's ProgressTextView and its downloadStatus field. State 1 shows downloading
 * and state 2 paused, both with a progress fraction, and state 3 uses info.status to pick failure
 * or a finished state, with the same downloadStatus codes that onDataLoaded writes.
 */
package com.ss.android.article.base.feature.detail2.ad.layout;

import com.ss.android.article.base.feature.detail2.widget.ProgressTextView;
import com.ss.android.common.download.DownloadInfo;
import com.ss.android.common.util.IntentUtils;

class AdVideoProgressTask implements Runnable {

   final long downloaded;
   final long total;
   final int state;
   final DownloadInfo info;
   final AdVideoView owner;

   AdVideoProgressTask(AdVideoView owner, long downloaded, long total, int state, DownloadInfo info) {
      this.owner = owner;
      this.downloaded = downloaded;
      this.total = total;
      this.state = state;
      this.info = info;
   }

   @Override
   public void run() {
      // A fraction, not a percent: 30 of 120 bytes gives 0.25.
      float progress = (float) downloaded / (float)total;

      if (state == 1) {
         owner.downloadStatus = 2;
         owner.downloadButton.setStatus(ProgressTextView.Status.DOWNLOADING);
         owner.downloadButton.setProgress(progress);
      } else if (state == 2) {
         owner.downloadStatus = 4;
         owner.downloadButton.setStatus(ProgressTextView.Status.PAUSING);
         owner.downloadButton.setProgress(progress);
      } else if (state == 3) {
         // info must be non-null when state is 3. An info.status other than 16 or 8 changes
         // nothing.
         if (info.status == 16) {
            owner.downloadStatus = 16;
            owner.downloadButton.setStatus(ProgressTextView.Status.FAILURE);
         } else if (info.status == 8) {
            // An installed package gets code 32 and the open state; otherwise it gets 8 and the
            // install state.
            if (IntentUtils.isInstalledApp(owner.getContext(), owner.packageName)) {
               owner.downloadStatus = 32;
               owner.downloadButton.setStatus(ProgressTextView.Status.FINISH_OPEN);
            } else {
               owner.downloadButton.setStatus(ProgressTextView.Status.FINISH_INSTALL);
               owner.downloadStatus = 8;
            }
         }
      }
   }
}
