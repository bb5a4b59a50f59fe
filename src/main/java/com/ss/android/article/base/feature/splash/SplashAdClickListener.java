/*
 * Forwards a view click to the splash activity's ad-click handling for the ad given at
 * construction, with false as the second argument.
 */
package com.ss.android.article.base.feature.splash;

import android.view.View;

import com.ss.android.ad.SplashAdManager.SplashAd;

class SplashAdClickListener implements View.OnClickListener
{

    final SplashAdActivity activity;
    final SplashAd adInfo;

    SplashAdClickListener(
        SplashAdActivity activity,
        SplashAd adInfo
    ) {
        this.activity = activity;
        this.adInfo = adInfo;
    }

    @Override
    public void onClick(View view)
    {
        this.activity.handleAdClick(this.adInfo, false);
    }

}
