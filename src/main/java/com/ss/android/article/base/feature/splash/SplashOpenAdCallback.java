/*
 * Permission callback that holds the activity, the ad and the extras directly. When the permission
 * is granted, it downloads the ad's URL under the ad's app name with those extras, then posts
 * message 103 to the activity's handler. A denial does nothing.
 */
package com.ss.android.article.base.feature.splash;

import com.ss.android.ad.SplashAdManager.SplashAd;
import com.ss.android.common.app.permission.PermissionCallback;
import com.ss.android.newmedia.util.AppUtil;

import org.json.JSONObject;

class SplashOpenAdCallback extends PermissionCallback
{
    final SplashAdActivity activity;
    final SplashAd adInfo;
    final JSONObject extras;

    SplashOpenAdCallback(
        SplashAdActivity activity,
        SplashAd adInfo,
        JSONObject extras
    ) {
        this.activity = activity;
        this.adInfo = adInfo;
        this.extras = extras;
    }

    @Override
    public void onGranted()
    {
        AppUtil.startDownloadSimple(
            this.adInfo.downloadUrl, this.adInfo.appName,
            this.activity, true, extras
         );
        activity.handler.sendEmptyMessage(103);
    }

    @Override
    public void onDenied(String permission)
    {
        return;
    }
}
