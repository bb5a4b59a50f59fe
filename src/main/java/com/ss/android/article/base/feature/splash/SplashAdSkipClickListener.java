/*
 * Handles a click on the skip control. It stores release reason 2 on the splash activity and then
 * skips the held ad, so the reason is already set when onAdSkip runs.
 */
package com.ss.android.article.base.feature.splash;

import android.view.View;

import com.ss.android.ad.SplashAdManager.SplashAd;

class SplashAdSkipClickListener implements
        View.OnClickListener
{
    final SplashAdActivity activity;
    final SplashAd adInfo;

    SplashAdSkipClickListener(
        SplashAdActivity activity,
        SplashAd adInfo
    ) {
        this.activity = activity;
        this.adInfo = adInfo;
    }

    @Override
    public void onClick(View view)
    {
        this.activity.releaseReason = 2;
        this.activity.onAdSkip(this.adInfo);
    }

}
