/*
 * Starts the splash ad's app download once a storage permission request is granted, using the ad's
 * download URL, its app name and the JSON log extras passed in, and then notifies the activity's
 * handler.
 */
package com.ss.android.article.base.feature.splash;

import com.ss.android.ad.SplashAdManager.SplashAd;
import com.ss.android.common.app.permission.PermissionCallback;
import com.ss.android.newmedia.util.AppUtil;

import org.json.JSONObject;

class AdClickPermissionCallback extends PermissionCallback {
    final SplashAdActivity activity;
    final SplashAd splashAd;
    final JSONObject logExtra;

    AdClickPermissionCallback(SplashAdActivity activity, SplashAd splashAd, JSONObject jSONObject) {
        this.activity = activity;
        this.splashAd = splashAd;
        this.logExtra = jSONObject;
    }

    @Override
    public void onGranted() {
        AppUtil.startDownloadSimple(this.splashAd.downloadUrl, this.splashAd.appName, this.activity, true, this.logExtra);
        // This message is sent only after the download call on the granted path; a denial sends
        // nothing.
        this.activity.handler.sendEmptyMessage(103);
    }

    @Override
    public void onDenied(String permission) {
    }
}
