/*
 * Click listener on the splash root for banner-style video ads. It fires the video's click
 * tracking URL, then hands the click to onSplashAdClick with btnClicked false, so the click is
 * logged as banner_click.
 */
package com.ss.android.article.base.feature.splash;

import android.view.View;

import com.ss.android.ad.open.AdVideoInfo;
import com.ss.android.ad.SplashAdManager.SplashAd;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.newmedia.util.AppUtil;

class PicClickListener implements View.OnClickListener {
    final BaseSplashActivity activity;
    final AdVideoInfo videoData;
    final SplashAd splashAd;

    PicClickListener(BaseSplashActivity baseSplashActivity, AdVideoInfo adVideoInfo, SplashAd splashAd) {
        this.activity = baseSplashActivity;
        this.videoData = adVideoInfo;
        this.splashAd = splashAd;
    }

    @Override
    public void onClick(View v) {
        // Tracking goes through the app-wide context, not the activity, before the activity acts
        // on the click.
        AppUtil.sendTrackUrl(this.videoData.clickTrackUrl, MediaAppData.getInstance().mContext);
        this.activity.onSplashAdClick(this.splashAd, false);
    }
}
