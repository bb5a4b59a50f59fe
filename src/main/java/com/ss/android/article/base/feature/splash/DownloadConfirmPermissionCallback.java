/*
 * Permission result for the confirm-dialog path. On grant, it downloads the ad's app through the
 * owning DownloadConfirmListener's ad and activity, without log extras, and then sends message
 * 102. On denial it does nothing.
 */
package com.ss.android.article.base.feature.splash;

import com.ss.android.common.app.permission.PermissionCallback;
import com.ss.android.newmedia.util.AppUtil;

class DownloadConfirmPermissionCallback extends PermissionCallback {
    final DownloadConfirmListener dialogListener;

    DownloadConfirmPermissionCallback(DownloadConfirmListener downloadConfirmListener) {
        this.dialogListener = downloadConfirmListener;
    }

    @Override
    public void onGranted() {
        AppUtil.startDownloadSimple(this.dialogListener.splashAd.downloadUrl, this.dialogListener.splashAd.appName, this.dialogListener.activity, true, null);
        this.dialogListener.activity.handler.sendEmptyMessage(102);
    }

    @Override
    public void onDenied(String permission) {
    }
}
