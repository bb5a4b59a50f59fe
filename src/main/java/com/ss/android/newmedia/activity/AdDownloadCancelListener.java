/*
 * Handles the cancel button of the ad download dialog: it signals the splash activity's handler
 * and then records a download_cancel event under the splash_ad tag for this ad.
 */
package com.ss.android.newmedia.activity;

import android.content.DialogInterface;

import com.ss.android.ad.SplashAdManager.SplashAd;
import com.ss.android.common.ad.AdEventLogger;

import org.json.JSONObject;

class AdDownloadCancelListener implements DialogInterface.OnClickListener {
    final SplashAd val$adItem;
    final JSONObject val$adJson;
    final AbsSplashActivity this$0;

    AdDownloadCancelListener(final AbsSplashActivity absSplashActivity, final SplashAd val$adItem, final JSONObject val$adJson) {
        this.this$0 = absSplashActivity;
        this.val$adItem = val$adItem;
        this.val$adJson = val$adJson;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // This is the same message 102 that the storage-permission callbacks send after they start
        // a download, so the handler gets one signal whether the user cancels or a download
        // begins.
        this.this$0.handler.sendEmptyMessage(102);
        AdEventLogger.logUmengAdEvent(this.this$0, "splash_ad", "download_cancel", this.val$adItem.adId, 0L, this.val$adJson, 3);
    }
}
