/*
 * Runs after SplashDownloadConfirmAltListener's storage-write permission request. When it is
 * granted, it downloads the ad's URL under the ad's app name, passing the event object built by
 * that listener, then posts message 103 to the handler. Denial does nothing.
 */
package com.ss.android.article.base.feature.splash;

import com.ss.android.common.app.permission.PermissionCallback;
import com.ss.android.newmedia.util.AppUtil;

import org.json.JSONObject;

class SplashDownloadConfirmAltCallback extends PermissionCallback
{
    final SplashDownloadConfirmAltListener parent;
    final JSONObject extras;

    SplashDownloadConfirmAltCallback(
        SplashDownloadConfirmAltListener parent,
        JSONObject extras
    ) {
        this.parent = parent;
        this.extras = extras;
    }

    @Override
    public void onGranted()
    {
        AppUtil.startDownloadSimple(
            this.parent.adInfo.downloadUrl, this.parent.adInfo.appName,
            this.parent.activity, true, extras
         );
        this.parent.activity.handler.sendEmptyMessage(103);
    }

    @Override
    public void onDenied(String permission)
    {
        return;
    }
}
