/*
 * Receives playback events from the splash video controller and maps them onto the activity. A
 * video click fires the click tracker and runs onSplashAdClick as a button click. A skip records
 * action 2 and calls onAdSkipped. Timeout, error and completion all go straight to the main
 * screen.
 */
package com.ss.android.article.base.feature.splash;

import com.ss.android.ad.open.AdVideoInfo;
import com.ss.android.ad.SplashAdManager.SplashAd;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.newmedia.util.AppUtil;

class SplashVideoListener implements IVideoController.ISplashAdListener {
    final BaseSplashActivity activity;
    final AdVideoInfo videoData;
    final SplashAd splashAd;

    SplashVideoListener(BaseSplashActivity baseSplashActivity, AdVideoInfo adVideoInfo, SplashAd splashAd) {
        this.activity = baseSplashActivity;
        this.videoData = adVideoInfo;
        this.splashAd = splashAd;
    }

    @Override
    public void onVideoClick(long playTime, int duration) {
        AppUtil.sendTrackUrl(this.videoData.clickTrackUrl, MediaAppData.getInstance().mContext);
        this.activity.onSplashAdClick(this.splashAd, true);
    }

    @Override
    public void onSkip(long playTime, int duration) {
        this.activity.clickAction = 2;
        this.activity.onAdSkipped(this.splashAd);
    }

    @Override
    public void onTimeOut() {
        this.activity.goMainImmediately();
    }

    @Override
    public void onComplete(long playTime, int duration) {
        // Set before leaving, so onStop passes false as the first argument of
        // releaseMediaFromSplash.
        this.activity.videoCompleted = true;
        AppUtil.sendTrackUrl(this.videoData.completeTrackUrl, MediaAppData.getInstance().mContext);
        // Completion fires the complete tracking URL before leaving; timeout and error leave
        // without tracking.
        this.activity.goMainImmediately();
    }

    @Override
    public void onError(long playTime, int duration) {
        this.activity.goMainImmediately();
    }
}
