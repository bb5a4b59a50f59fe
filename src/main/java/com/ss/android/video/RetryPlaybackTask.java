package com.ss.android.video;

import android.os.Handler;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.base.feature.video.MediaHelper;
import com.ss.android.video.diagnosis.VideoDiagnosisRequest;

import java.lang.ref.WeakReference;

/**
 * Retries a failed, unprepared video with backup URLs. It reposts itself until the attempts run
 * out.
 */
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
        // The splash ad listener is told about the timeout on every run, including for patch
        // videos.
        if (this.controller.mSplashAdListenerRef != null && (weakReference = this.controller.mSplashAdListenerRef) != null && (iSplashAdListener = weakReference.get()) != null) {
            iSplashAdListener.onTimeOut();
        }
        // Patch videos use their own retry path and skip the backup URLs.
        if (this.controller.isPatchVideo()) {
            this.controller.retryPatch();
            return;
        }
        // Once the controller is prepared, the task does nothing.
        if (!this.controller.mPrepared && this.controller.mDataContainer != null && this.controller.mDataContainer.videoRef != null && this.controller.mDataContainer.videoRef.mVideo1 != null) {
            // The attempt limit is the smaller of 3 and the configured maximum. Example: a maximum
            // of 2 allows counts 0 and 1, which means backups 1 and 2.
            if (this.controller.mSeekCount < 3 && this.controller.mSeekCount + 1 <= AppData.getInstance3().getVideoRetryMaxCount()) {
                // try the backup urls in order
                String mBackupUrl1 = this.controller.mDataContainer.videoRef.mVideo1.mBackupUrl1;
                // Count 0 uses backup 1, count 1 uses backup 2, and count 2 uses backup 3.
                if (this.controller.mSeekCount == 1) {
                    mBackupUrl1 = this.controller.mDataContainer.videoRef.mVideo1.mBackupUrl2;
                } else if (this.controller.mSeekCount == 2) {
                    mBackupUrl1 = this.controller.mDataContainer.videoRef.mVideo1.mBackupUrl3;
                }
                String videoSource = MediaHelper.getVideoSource(mBackupUrl1);
                // An empty source skips the player reset but still uses up an attempt.
                if (!StringUtils.isEmpty(videoSource)) {
                    Logger.debug("VideoController", "retry backup video url");
                    if (VideoFixUtils.isFixFlag16Enabled()) {
                        this.controller.mMediaPlayer.stop();
                    }
                    this.controller.mMediaPlayer.reset();
                    SSMediaPlayerWrapper.increaseNewPlayerFailTime();
                    if (this.controller.mPlayStats != null) {
                        // The previous attempt's stats are closed before the new URL starts.
                        this.controller.mPlayStats.onPlayEnd();
                        this.controller.mPlayStats.onPlayStart(this.controller.mVideoId, videoSource);
                    }
                    this.controller.mMediaPlayer.setDataSource(videoSource);
                    this.controller.startPlay(true, -1);
                }
                VideoController videoController = this.controller;
                videoController.mSeekCount = videoController.mSeekCount + 1;
                Handler handler = this.controller.mHandler;
                if (!StringUtils.isEmpty(videoSource)) {
                    isSourceEmpty = false;
                }
                // A usable source waits the configured interval. Example: 2 seconds gives 2000 ms.
                // An empty source retries immediately.
                handler.postDelayed(this, (long) (1000 * (isSourceEmpty ? 0 : AppData.getInstance3().getVideoRetryIntervalSeconds())));
                if (AppData.getInstance3().getAbSettings().isVideoDiagnosisEnabled()) {
                    VideoDiagnosisRequest.send(this.controller.getVideoId(), null);
                }
            } else {
                // Attempts are exhausted here. The count is reset and the retry UI is shown.
                this.controller.mSeekCount = 0;
                this.controller.mMediaLayout.dismissLoading();
                this.controller.mMediaLayout.showRetry();
                if (this.controller.mPlayStats != null) {
                    this.controller.mPlayStats.onPlayEnd();
                    this.controller.mPlayStats.onPlayError();
                    this.controller.mPlayStats.send(this.controller.mHasStarted);
                    // The player is released only on this stats path.
                    if (this.controller.mMediaPlayer != null) {
                        this.controller.mMediaPlayer.release();
                    }
                }
            }
        }
    }
}
