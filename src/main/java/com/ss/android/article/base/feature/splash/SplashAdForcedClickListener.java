/*
 * Forwards a view click to the splash activity's ad-click handling for its ad with true as the
 * second argument, where SplashAdClickListener passes false.
 */
package com.ss.android.article.base.feature.splash;

import android.view.View;

import com.ss.android.ad.SplashAdManager.SplashAd;

class SplashAdForcedClickListener implements
        View.OnClickListener
{
    final SplashAdActivity activity;

    final SplashAd adInfo;

    SplashAdForcedClickListener(
        SplashAdActivity activity,
        SplashAd adInfo
    ) {
        this.activity = activity;
        this.adInfo = adInfo;
    }

    @Override
    public void onClick(View view)
    {
        this.activity.handleAdClick(this.adInfo, true);
    }

}
