/*
 * Handles the confirm button of the ad download dialog by asking for permission to write external
 * storage, then logs a download_confirm event. The download itself starts only in
 * AdStoragePermissionCallback, which reads the ad item and the activity back through this
 * listener.
 */
package com.ss.android.newmedia.activity;

import android.content.DialogInterface;

import com.ss.android.ad.SplashAdManager.SplashAd;
import com.ss.android.common.ad.AdEventLogger;
import com.ss.android.common.app.permission.PermissionManager;

import org.json.JSONObject;

class AdDownloadConfirmListener implements DialogInterface.OnClickListener {
    final SplashAd val$adItem;
    final JSONObject val$adJson;
    final AbsSplashActivity this$0;

    AdDownloadConfirmListener(final AbsSplashActivity absSplashActivity, final SplashAd val$adItem, final JSONObject val$adJson) {
        this.this$0 = absSplashActivity;
        this.val$adItem = val$adItem;
        this.val$adJson = val$adJson;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        PermissionManager.getInstance().requestPermissions(this.this$0, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new AdStoragePermissionCallback(this));
        // This event is logged once the request call returns, whatever answer the user later gives
        // to the permission prompt.
        AdEventLogger.logUmengAdEvent(this.this$0, "splash_ad", "download_confirm", this.val$adItem.adId, 0L, this.val$adJson, 3);
    }
}
