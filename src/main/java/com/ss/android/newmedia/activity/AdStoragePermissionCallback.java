/*
 * Result callback for the storage permission that AdDownloadConfirmListener requests; it reaches
 * the ad and the activity through that listener. On grant it starts the ad app download and sends
 * message 102; on denial it does nothing.
 */
package com.ss.android.newmedia.activity;

import com.ss.android.common.app.permission.PermissionResultCallback;
import com.ss.android.newmedia.util.AppUtil;

class AdStoragePermissionCallback extends PermissionResultCallback {
    final AdDownloadConfirmListener this$1;

    AdStoragePermissionCallback(final AdDownloadConfirmListener this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onGranted() {
        AppUtil.startDownloadSimple(this.this$1.val$adItem.downloadUrl, this.this$1.val$adItem.appName, this.this$1.this$0, true, (org.json.JSONObject) null);
        this.this$1.this$0.handler.sendEmptyMessage(102);
    }

    @Override
    public void onDenied(final String s) {
    }
}
