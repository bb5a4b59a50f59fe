/*
 * Handles the cancel button of a splash download dialog. It posts message 103 to the activity's
 * handler, then logs a "download_cancel" event under "splash_ad" for the ad's id, with value 0 and
 * the extras given at construction.
 */
package com.ss.android.article.base.feature.splash;

import android.content.DialogInterface;

import com.ss.android.ad.SplashAdManager.SplashAd;
import com.ss.android.common.ad.AdEventLogger;

import org.json.JSONObject;

class SplashDownloadCancelAltListener implements
        DialogInterface.OnClickListener
{
    final SplashAdActivity activity;
    final SplashAd adInfo;
    final JSONObject extras;

    SplashDownloadCancelAltListener(
        SplashAdActivity activity,
        SplashAd adInfo,
        JSONObject extras
    ) {
        this.activity = activity;
        this.adInfo = adInfo;
        this.extras = extras;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        this.activity.handler.sendEmptyMessage(103);
        AdEventLogger.logUmengAdEvent(
            this.activity, "splash_ad", "download_cancel",
            this.adInfo.adId, 0L,
            this.extras, 3
        );
    }
}
