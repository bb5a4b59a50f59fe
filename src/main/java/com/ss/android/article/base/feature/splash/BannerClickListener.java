/*
 * Click listener for the banner's skip area: it records action 2 and passes the ad to the
 * activity's skip handling.
 */
package com.ss.android.article.base.feature.splash;

import android.view.View;

import com.ss.android.ad.SplashAdManager.SplashAd;

class BannerClickListener implements View.OnClickListener {
    final BaseSplashActivity activity;
    final SplashAd splashAd;

    BannerClickListener(BaseSplashActivity baseSplashActivity, SplashAd splashAd) {
        this.activity = baseSplashActivity;
        this.splashAd = splashAd;
    }

    @Override
    public void onClick(View v) {
        // This is set before onAdSkipped so the value is in place if onStop later hands
        // clickAction to releaseMediaFromSplash.
        this.activity.clickAction = 2;
        this.activity.onAdSkipped(this.splashAd);
    }
}
