/*
 * Forwards a view click to the splash activity's ad-click handling with false as the second
 * argument, the same call that SplashAdClickListener makes for its own view.
 */
package com.ss.android.article.base.feature.splash;

import android.view.View;

import com.ss.android.ad.SplashAdManager.SplashAd;

class SplashAdSecondClickListener implements View.OnClickListener
{
    final SplashAdActivity activity;
    final SplashAd adInfo;

    SplashAdSecondClickListener(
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
