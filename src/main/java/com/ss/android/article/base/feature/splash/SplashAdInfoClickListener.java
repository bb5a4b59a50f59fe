/*
 * Turns a view click into a skip of the held splash ad through onAdSkip. Unlike
 * SplashAdSkipClickListener, it does not set the activity's release reason first.
 */
package com.ss.android.article.base.feature.splash;

import android.view.View;

import com.ss.android.ad.SplashAdManager.SplashAd;

class SplashAdInfoClickListener implements
        View.OnClickListener
{
    final SplashAdActivity activity;
    final SplashAd adInfo;

    SplashAdInfoClickListener(
        SplashAdActivity activity,
        SplashAd adInfo
    ) {
        this.activity = activity;
        this.adInfo = adInfo;
    }

    @Override
    public void onClick(View view)
    {
        this.activity.onAdSkip(this.adInfo);
    }

}
