/*
 * Receives the splash video player's events for one ad. Completion sets keepPlaying, pings the
 * completion tracking URL and schedules the default dismiss. Errors and timeouts only schedule the
 * dismiss. A skip stores release reason 2 before skipping the ad. A click pings the click tracking
 * URL and then hands the ad to handleAdAction.
 */
package com.ss.android.article.base.feature.splash;

import com.ss.android.ad.SplashAdManager.SplashAd;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.ad.open.AdVideoInfo;
import com.ss.android.newmedia.BaseApplication;
import com.ss.android.newmedia.util.AppUtil;

class SplashVideoAdListener implements
        IVideoController.ISplashAdListener
{
    final SplashAdActivity activity;
    final AdVideoInfo videoAd;
    final SplashAd adInfo;

    SplashVideoAdListener(
        SplashAdActivity activity,
        AdVideoInfo videoAd,
        SplashAd adInfo
    ) {
        this.activity = activity;
        this.videoAd = videoAd;
        this.adInfo = adInfo;
    }

    @Override
    public void onComplete(long playTime, int duration)
    {
        this.activity.keepPlaying = true;
        AppUtil.sendUrl(this.videoAd.completeTrackUrl, BaseApplication.getInstance());
        this.activity.scheduleDefaultDismiss();
    }

    @Override
    public void onError(long playTime, int duration)
    {
        this.activity.scheduleDefaultDismiss();
    }

    @Override
    public void onSkip(long playTime, int duration)
    {
        this.activity.releaseReason = 2;
        this.activity.onAdSkip(this.adInfo);
    }

    @Override
    public void onTimeOut()
    {
        this.activity.scheduleDefaultDismiss();
    }

    @Override
    public void onVideoClick(long playTime, int duration)
    {
        AppUtil.sendUrl(this.videoAd.clickTrackUrl, BaseApplication.getInstance());
        // Passes true here, while SplashVideoClickListener passes false for a click on its own
        // view.
        this.activity.handleAdAction(this.adInfo, true);
    }

}
