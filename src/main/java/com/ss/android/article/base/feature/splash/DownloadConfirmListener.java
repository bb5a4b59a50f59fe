/*
 * Positive button of the splash download confirmation dialog: it requests permission to write
 * external storage and logs download_confirm with the ad id and the prepared log extras.
 */
package com.ss.android.article.base.feature.splash;

import android.Manifest;
import android.content.DialogInterface;

import com.ss.android.ad.SplashAdManager.SplashAd;
import com.ss.android.common.ad.AdEventLogger;
import com.ss.android.common.app.permission.PermissionManager;

import org.json.JSONObject;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final BaseSplashActivity activity;
    final SplashAd splashAd;
    final JSONObject logExtra;

    DownloadConfirmListener(BaseSplashActivity baseSplashActivity, SplashAd splashAd, JSONObject jSONObject) {
        this.activity = baseSplashActivity;
        this.splashAd = splashAd;
        this.logExtra = jSONObject;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The download itself starts in DownloadConfirmPermissionCallback, which reads the ad and
        // the activity back through this listener's fields.
        PermissionManager.getInstance().requestPermissions(this.activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new DownloadConfirmPermissionCallback(this));
        // This is logged unconditionally right after the request is issued, whether or not the
        // permission is later granted.
        AdEventLogger.logUmengAdEvent(this.activity, "splash_ad", "download_confirm",
                this.splashAd.adId, 0L, this.logExtra, 3);
    }
}
