/*
 * Runs when playback has not started in time. It first notifies a splash ad listener. A patch
 * video is then skipped. An unprepared main video is switched to its next backup URL, and the task
 * reschedules itself. Once the tries run out, it shows the retry view and closes the play stats.
 * mSeekCount is the shared try counter, and it returns to 0 on giving up.
 */
package com.ss.android.video;

import android.os.Handler;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.base.feature.video.MediaHelper;
import com.ss.android.video.diagnosis.VideoDiagnosisRequest;

import java.lang.ref.WeakReference;

class RetryPlaybackTask implements Runnable {
    final VideoController controller;

    RetryPlaybackTask(VideoController videoController) {
        this.controller = videoController;
    }

    @Override
    public void run() {
        boolean isSourceEmpty = true;
        WeakReference<IVideoController.ISplashAdListener> weakReference;
        IVideoController.ISplashAdListener iSplashAdListener;
        // The splash listener hears onTimeOut on every run, before any other branch, as long as
        // its weak reference still holds it.
        if (this.controller.mSplashAdListenerRef != null && (weakReference = this.controller.mSplashAdListenerRef) != null && (iSplashAdListener = weakReference.get()) != null) {
            iSplashAdListener.onTimeOut();
        }
        // A patch video that does not start in time is skipped; backup URLs are for main videos.
        if (this.controller.isPatchVideo()) {
            this.controller.skipPatchVideo();
            return;
        }
        // Once the player is prepared, or no video data is set, the run does nothing and does not
        // reschedule, which ends the loop.
        if (!this.controller.mPrepared && this.controller.videoDataContainer != null && this.controller.videoDataContainer.videoRef != null && this.controller.videoDataContainer.videoRef.mVideo1 != null) {
            // Tries are capped at three and also by the retry policy. With policy 2, counts 0 and
            // 1 retry, and at count 2 the check 3 <= 2 fails, so the task gives up.
            if (this.controller.mSeekCount < 3 && this.controller.mSeekCount + 1 <= AppData.getInstance3().getVideoPlayRetryPolicy()) {
                // try the backup urls in order
                String mBackupUrl1 = this.controller.videoDataContainer.videoRef.mVideo1.mBackupUrl1;
                // Count 0 uses backup URL 1, count 1 uses URL 2, and count 2 uses URL 3.
                if (this.controller.mSeekCount == 1) {
                    mBackupUrl1 = this.controller.videoDataContainer.videoRef.mVideo1.mBackupUrl2;
                } else if (this.controller.mSeekCount == 2) {
                    mBackupUrl1 = this.controller.videoDataContainer.videoRef.mVideo1.mBackupUrl3;
                }
                String videoSource = MediaHelper.getVideoSource(mBackupUrl1);
                if (!StringUtils.isEmpty(videoSource)) {
                    Logger.debug("VideoController", "retry backup video url");
                    // With fix flag 16 on, the player is stopped before being reset for the new
                    // source.
                    if (VideoFixUtils.isFixFlag16Enabled()) {
                        this.controller.mMediaPlayer.stop();
                    }
                    this.controller.mMediaPlayer.reset();
                    SSMediaPlayerWrapper.increaseNewPlayerFailTime();
                    if (this.controller.mPlayStats != null) {
                        this.controller.mPlayStats.markLoadingTime();
                        this.controller.mPlayStats.retrySession(this.controller.mVideoId, videoSource);
                    }
                    this.controller.mMediaPlayer.setDataSource(videoSource);
                    this.controller.startPlayback(true, -1L);
                }
                // The counter rises even when the backup source is empty, so an empty URL uses up
                // a try.
                VideoController videoController = this.controller;
                videoController.mSeekCount = videoController.mSeekCount + 1;
                Handler handler = this.controller.mHandler;
                if (!StringUtils.isEmpty(videoSource)) {
                    isSourceEmpty = false;
                }
                // An empty source reschedules at once, moving straight to the next backup.
                // Otherwise the next check waits the retry interval in seconds, so an interval of
                // 5 gives 5000 milliseconds.
                handler.postDelayed(this, (long) (1000 * (isSourceEmpty ? 0 : AppData.getInstance3().getVideoPlayRetryInterval())));
                if (AppData.getInstance3().getAbSettings().isVideoDiagnosisEnabled()) {
                    VideoDiagnosisRequest.catchFullResponse(this.controller.getVideoId(), null);
                }
            } else {
                // Giving up resets the counter and swaps loading for the retry view. Inside the
                // stats branch it records the loading time and a network timeout, finishes with
                // the prepared flag, and then releases the player.
                this.controller.mSeekCount = 0;
                this.controller.mMediaLayout.dismissLoading();
                this.controller.mMediaLayout.showRetry();
                if (this.controller.mPlayStats != null) {
                    this.controller.mPlayStats.markLoadingTime();
                    this.controller.mPlayStats.markNetworkTimeout();
                    this.controller.mPlayStats.finishPlay(this.controller.mPrepared);
                    if (this.controller.mMediaPlayer != null) {
                        this.controller.mMediaPlayer.release();
                    }
                }
            }
        }
    }
}
