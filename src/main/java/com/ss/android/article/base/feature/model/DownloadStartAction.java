/*
 * A permission callback that starts an ad app download when granted. On success it saves a start
 * record, attaches the given status listener to the new download id, logs a click event, and may
 * flag the ad as having started a download. A failed start is logged instead. Denial does nothing.
 */
package com.ss.android.article.base.feature.model;

import android.content.Context;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.download.AdDownloadTracker;
import com.ss.android.article.base.feature.download.AdDownloadTracker.DownloadRecord;
import com.ss.android.common.ad.AdEventLogger;
import com.ss.android.common.app.permission.PermissionTask;
import com.ss.android.common.download.DownloadStatusListener;
import com.ss.android.common.download.DownloadManager;
import com.ss.android.newmedia.util.AppUtil;

import org.json.JSONObject;

class DownloadStartAction extends PermissionTask {

    final AppAdModel feed;
    final Context context;
    final JSONObject extraJson;
    final DownloadStatusListener listener;
    final int downloadMode;
    final String tag;
    final JSONObject logExtra;
    final long sourceType;
    final String label;

    DownloadStartAction(AppAdModel feed, Context context, JSONObject extraJson, DownloadStatusListener listener, int downloadMode, String tag, JSONObject logExtra, long sourceType, String label) {
        this.feed = feed;
        this.context = context;
        this.extraJson = extraJson;
        this.listener = listener;
        this.downloadMode = downloadMode;
        this.tag = tag;
        this.logExtra = logExtra;
        this.sourceType = sourceType;
        this.label = label;
    }

    @Override
    public void onGranted() {
        long addResult = AppUtil.startDownloadSimple(feed.downloadUrl, feed.packageName, context, true, extraJson);
        // Both conditions are needed. If the download was added (result >= 0) but listener is
        // null, no record is saved, nothing is logged and no flag is set.
        if (addResult >= 0 && listener != null) {
            DownloadRecord downloadRecord = new DownloadRecord(feed.adId, System.currentTimeMillis(), 0);
            AdDownloadTracker.saveRecord(downloadRecord, false);
            // The id returned by startDownloadSimple links the listener to this download, keyed by
            // the ad id as a string.
            DownloadManager.getInstance().registerDownloadListener(context, addResult, listener, String.valueOf(feed.adId), downloadMode, feed.logExtra);
            AdEventLogger.logUmengAdEvent(context, tag, "click_start", feed.adId, 0, logExtra, feed.downloadCategory);
            // The extra feeds_download event fires only for source type 2 with mode 1. It is
            // logged under label with category 2, not under tag and the feed's category.
            if (sourceType == 2 && downloadMode == 1) {
                AdEventLogger.logUmengAdEvent(context, label, "feeds_download", feed.adId, 0, logExtra, 2);
            }
            if (!StringUtils.isEmpty(feed.appName)) {
                // The flag is set only when the ad has a non-empty app name.
                feed.downloadStarted = true;
            }
        } else if (addResult < 0) {
            // Reached only for a negative result. A non-negative result with a null listener logs
            // nothing.
            AdEventLogger.logUmengAdEvent(context, tag, "download_failed", feed.adId, 0, logExtra, feed.downloadCategory);
        }
    }

    @Override
    public void onDenied(String msg)
    {
    }
}
