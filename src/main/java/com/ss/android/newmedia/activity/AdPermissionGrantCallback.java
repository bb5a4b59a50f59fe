/*
 * Permission result callback that, once the permission is granted, starts downloading the ad's app
 * from its download URL under its app name and then signals the splash activity's handler. A
 * denial does nothing.
 */
package com.ss.android.newmedia.activity;

import com.ss.android.ad.SplashAdManager.SplashAd;
import com.ss.android.common.app.permission.PermissionResultCallback;
import com.ss.android.newmedia.util.AppUtil;

class AdPermissionGrantCallback extends PermissionResultCallback {
    final SplashAd val$adItem;
    final AbsSplashActivity this$0;

    AdPermissionGrantCallback(final AbsSplashActivity absSplashActivity, final SplashAd val$adItem) {
        this.this$0 = absSplashActivity;
        this.val$adItem = val$adItem;
    }

    @Override
    public void onGranted() {
        AppUtil.startDownloadSimple(this.val$adItem.downloadUrl, this.val$adItem.appName, this.this$0, true, (org.json.JSONObject) null);
        // The handler is signalled only after the download call, in the same order
        // AdStoragePermissionCallback uses.
        this.this$0.handler.sendEmptyMessage(102);
    }

    @Override
    public void onDenied(final String s) {
    }
}
