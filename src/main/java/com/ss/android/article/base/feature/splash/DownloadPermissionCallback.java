/*
 * Permission result for the path where the ad has no confirmation message. On grant, it downloads
 * the ad's app without log extras and sends message 102 to the activity's handler. On denial no
 * message is sent.
 */
package com.ss.android.article.base.feature.splash;

import com.ss.android.ad.SplashAdManager.SplashAd;
import com.ss.android.common.app.permission.PermissionCallback;
import com.ss.android.newmedia.util.AppUtil;

class DownloadPermissionCallback extends PermissionCallback {
    final BaseSplashActivity activity;
    final SplashAd splashAd;


    DownloadPermissionCallback(BaseSplashActivity baseSplashActivity, SplashAd splashAd) {
        this.activity = baseSplashActivity;
        this.splashAd = splashAd;
    }

    @Override
    public void onGranted() {
        AppUtil.startDownloadSimple(this.splashAd.downloadUrl, this.splashAd.appName, this.activity, true, null);
        this.activity.handler.sendEmptyMessage(102);
    }

    @Override
    public void onDenied(String permission) {
    }
}
