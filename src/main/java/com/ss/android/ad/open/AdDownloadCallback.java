/*
 * Maps the three OpenCallback outcomes to ad events, and on confirm it also starts the download.
 * onOpenUrl builds an event model whose ext_json holds the url and ad_id. From Android M on, it
 * requests storage permission and hands the download to DownloadPermissionCallback; on earlier
 * versions it downloads directly. It logs downloadLabel in every case.
 */
package com.ss.android.ad.open;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.ss.android.ad.AdManager;
import com.ss.android.common.app.permission.PermissionManager;
import com.ss.android.common.event.AdEventTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the confirm dialog before an ad's app is downloaded: confirming downloads it as a
 * direct click would, and backing out or cancelling is logged.
 */
class AdDownloadCallback implements AdOpener.OpenCallback {
    final String downloadUrl;
    final long adId;
    final String adLabel;
    final Context context;
    final String appName;
    final String eventTag;
    final String downloadLabel;
    final JSONObject extra;

    AdDownloadCallback(String downloadUrl, long adId, String adLabel, Context context, String appName, String eventTag,
                       String downloadLabel, JSONObject extra) {
        this.downloadUrl = downloadUrl;
        this.adId = adId;
        this.adLabel = adLabel;
        this.context = context;
        this.appName = appName;
        this.eventTag = eventTag;
        this.downloadLabel = downloadLabel;
        this.extra = extra;
    }

    @Override
    public void onOpenUrl() {
        JSONObject model = new JSONObject();
        try {
            JSONObject ext = new JSONObject();
            ext.put("url", downloadUrl);
            ext.put("ad_id", adId);
            model.put("label", adLabel);
            model.put("ext_json", ext);
        } catch (JSONException e) {
            // the download goes without the event model
        }
        // From Android M on, storage access is a runtime permission, so the download waits for the
        // user's answer. When context is not an Activity, nothing is requested or downloaded, but
        // the event below is still logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context instanceof Activity) {
                PermissionManager.getInstance().requestPermission((Activity) context,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new DownloadPermissionCallback(downloadUrl, appName, context, model));
            }
        } else {
            AdManager.getInstance().downloadApp(downloadUrl, appName, context, true, true, true, false, model);
        }
        // This is logged at once, whether or not the download has started.
        AdEventTracker.logEvent(context, eventTag, downloadLabel, adId, 0, extra);
    }

    @Override
    public void onOpenH5() {
        AdEventTracker.logEvent(context, eventTag, "download_back", adId, 0, extra);
    }

    @Override
    public void onOpenApp() {
        AdEventTracker.logEvent(context, eventTag, "download_cancel", adId, 0, extra);
    }
}
