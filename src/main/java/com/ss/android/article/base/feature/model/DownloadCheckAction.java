/*
 * A permission callback that starts the ad's app download once the permission is granted and
 * records the start. Denial is ignored.
 */
package com.ss.android.article.base.feature.model;

import android.content.Context;

import com.ss.android.article.base.feature.download.AdDownloadTracker;
import com.ss.android.article.base.feature.download.AdDownloadTracker.DownloadRecord;
import com.ss.android.common.app.permission.PermissionTask;
import com.ss.android.newmedia.util.AppUtil;

import org.json.JSONObject;

class DownloadCheckAction extends PermissionTask {

    final AppAdModel feed;
    final Context context;
    final JSONObject extraJson;

    DownloadCheckAction(AppAdModel feed, Context context, JSONObject extraJson) {
        this.feed = feed;
        this.context = context;
        this.extraJson = extraJson;
    }

    @Override
    public void onGranted() {
        // A negative result means the download was not added. In that case nothing is recorded and
        // nothing is logged.
        long addResult = AppUtil.startDownloadSimple(feed.downloadUrl, feed.packageName, context, true, extraJson);
        if (addResult >= 0) {
            // Records the ad id, the current time in milliseconds and 0.
            DownloadRecord downloadRecord = new DownloadRecord(feed.adId, System.currentTimeMillis(), 0);
            AdDownloadTracker.saveRecord(downloadRecord, false);
        }
    }

    @Override
    public void onDenied(String msg) {
    }
}
