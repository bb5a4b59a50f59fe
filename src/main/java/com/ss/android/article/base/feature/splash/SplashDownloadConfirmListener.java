/*
 * Confirm handler for a splash download dialog. It assembles event data with label "splash_ad" and
 * an ext_json holding the download URL and ad id. It then requests storage-write permission
 * through a SplashDownloadConfirmCallback, which downloads once the permission is granted, and
 * logs a "download_confirm" event with the stored extras.
 */
package com.ss.android.article.base.feature.splash;

import android.content.DialogInterface;

import com.ss.android.ad.SplashAdManager.SplashAd;
import com.ss.android.common.ad.AdEventLogger;
import com.ss.android.common.app.permission.PermissionManager;

import org.json.JSONException;
import org.json.JSONObject;

class SplashDownloadConfirmListener implements
        DialogInterface.OnClickListener
{
    final SplashAdActivity activity;
    final SplashAd adInfo;
    final JSONObject extras;

    SplashDownloadConfirmListener(
        SplashAdActivity activity,
        SplashAd adInfo,
        JSONObject extras
    ) {
        this.activity = activity;
        this.adInfo = adInfo;
        this.extras = extras;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // This object travels with the download through the callback. The extras field is used
        // only for the confirm event logged below.
        JSONObject obj = new JSONObject();
        JSONObject ext_json = new JSONObject();
        try {
            ext_json.put("url", this.adInfo.downloadUrl);
            ext_json.put("ad_id", this.adInfo.adId);
            obj.put("label", "splash_ad");
            obj.put("ext_json", ext_json);
        } catch (JSONException e) {
            ;
        }
        PermissionManager.getInstance().requestPermissions(
            this.activity, new String[] {
                 "android.permission.WRITE_EXTERNAL_STORAGE",
             },
            new SplashDownloadConfirmCallback(this, obj)
         );
        AdEventLogger.logUmengAdEvent(
            this.activity, "splash_ad", "download_confirm",
            this.adInfo.adId, 0L,
            this.extras, 3
        );
    }
}
