/*
 * Negative button of the splash download confirmation dialog: it sends message 102 to the
 * activity's handler, then logs a download_cancel splash ad event with the ad id and the prepared
 * log extras, which may be null.
 */
package com.ss.android.article.base.feature.splash;

import android.content.DialogInterface;

import com.ss.android.ad.SplashAdManager.SplashAd;
import com.ss.android.common.ad.AdEventLogger;

import org.json.JSONObject;

class DownloadCancelListener implements DialogInterface.OnClickListener {
    final BaseSplashActivity activity;
    final SplashAd splashAd;
    final JSONObject logExtra;

    DownloadCancelListener(BaseSplashActivity baseSplashActivity, SplashAd splashAd, JSONObject jSONObject) {
        this.activity = baseSplashActivity;
        this.splashAd = splashAd;
        this.logExtra = jSONObject;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The handler message is sent before logging, so it is queued even if the logger call
        // fails.
        this.activity.handler.sendEmptyMessage(102);
        AdEventLogger.logUmengAdEvent(this.activity, "splash_ad", "download_cancel",
                this.splashAd.adId, 0L, this.logExtra, 3);
    }
}
