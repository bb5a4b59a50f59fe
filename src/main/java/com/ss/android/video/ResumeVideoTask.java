/*
 * Resumes the controller's video when a player exists, is not playing, and has a layout. It shows
 * the layout, restarts progress updates, reports a play or continue event, and starts the player
 * without waiting for preparation. For an ad, it also logs the same kind of event with the ad id
 * and extras.
 */
package com.ss.android.video;

import android.view.View;

import com.bytedance.common.utility.Logger;
import com.ss.android.article.base.app.AppData;
import com.ss.android.common.ad.AdEventLogger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.BaseApplication;

class ResumeVideoTask implements Runnable {
    final VideoController controller;

    ResumeVideoTask(VideoController videoController) {
        this.controller = videoController;
    }

    @Override
    public void run() {
        if (this.controller.mMediaPlayer != null && !this.controller.mMediaPlayer.isPlaying() && this.controller.mMediaLayout != null) {
            NetworkUtils.NetworkType networkType = null;
            // Without a context the network type stays null, and that lets the resume go ahead.
            if (this.controller.hasContext()) {
                networkType = NetworkUtils.getNetworkType2(this.controller.mContextRef.get());
            }
            // Resume is skipped only while the no-Wi-Fi dialog shows on a known mobile network
            // with mobile play off. For example, the dialog being up while on Wi-Fi still resumes.
            if (this.controller.mMediaLayout == null || !this.controller.mMediaLayout.isNoWifiDialogShowing() || networkType == null || AppData.getInstance3().isAllowPlayWithMobile() || networkType == NetworkUtils.NetworkType.WIFI || networkType == NetworkUtils.NetworkType.NONE) {
                Logger.debug("VideoController", "resumeVideo");
                this.controller.mMediaLayout.setVisibility(View.VISIBLE);
                this.controller.mMediaLayout.sendDismissToolBarMsg();
                this.controller.stopProgressUpdate();
                this.controller.startProgressUpdate();
                // STATE_COMPLETED means the last play completed, so this one plays it again.
                if (this.controller.mMediaPlayer.getCurrentState() == SSMediaPlayerWrapper.STATE_COMPLETED) {
                    this.controller.mEventReporter.sendPlayEvent(this.controller.mIsListMode ? "feed_play" : "detail_play");
                } else {
                    this.controller.mEventReporter.sendPlayEvent(this.controller.mIsListMode ? "feed_continue" : "detail_continue");
                }
                this.controller.startPlay(false);
                // Ad logging runs only for a positive ad id with a context held. It reads the
                // player state again after startPlay(false) to choose between play and continue.
                // List mode picks the feed names and detail mode the detail names.
                if (this.controller.mAdId > 0 && this.controller.hasContext()) {
                    if (this.controller.mMediaPlayer.getCurrentState() == SSMediaPlayerWrapper.STATE_COMPLETED) {
                        AdEventLogger.logUmengAdEvent(BaseApplication.getInstance(), "embeded_ad", this.controller.mIsListMode ? "feed_play" : "detail_play", this.controller.mAdId, 0, this.controller.mAdLogExtras, 0);
                        return;
                    } else {
                        AdEventLogger.logUmengAdEvent(BaseApplication.getInstance(), "embeded_ad", this.controller.mIsListMode ? "feed_continue" : "detail_continue", this.controller.mAdId, 0, this.controller.mAdLogExtras, 0);
                    }
                }
            }
        }
    }
}
