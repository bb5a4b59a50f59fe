/*
 * Handles a click on a view showing a splash video ad. It pings the video's click tracking URL
 * first, then calls handleAdAction with false, whereas the player's own click callback in
 * SplashVideoAdListener passes true.
 */
package com.ss.android.article.base.feature.splash;

import android.view.View;

import com.ss.android.ad.SplashAdManager.SplashAd;
import com.ss.android.ad.open.AdVideoInfo;
import com.ss.android.newmedia.BaseApplication;
import com.ss.android.newmedia.util.AppUtil;

class SplashVideoClickListener implements View.OnClickListener
{
    final SplashAdActivity activity;
    final AdVideoInfo videoAd;
    final SplashAd adInfo;

    SplashVideoClickListener(
        SplashAdActivity activity,
        AdVideoInfo videoAd,
        SplashAd adInfo
    )
    {
        this.activity = activity;
        this.videoAd = videoAd;
        this.adInfo = adInfo;
    }

    @Override
    public void onClick(View view)
    {
        AppUtil.sendUrl(this.videoAd.clickTrackUrl, BaseApplication.getInstance());
        this.activity.handleAdAction(this.adInfo, false);
    }
}
