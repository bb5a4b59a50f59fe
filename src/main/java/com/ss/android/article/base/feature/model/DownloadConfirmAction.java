/*
 * Handles the user's answer to a download prompt for an app ad. Confirming logs an event, starts
 * the download through the ad model and logs a second event. Either other choice logs only a
 * cancel event, using the tag, ids, extra and download category captured at construction.
 */
package com.ss.android.article.base.feature.model;

import android.content.Context;

import com.ss.android.ad.open.AdOpener;
import com.ss.android.common.ad.AdEventLogger;
import com.ss.android.common.download.DownloadInfo;
import com.ss.android.common.download.DownloadStatusListener;

import org.json.JSONObject;

class DownloadConfirmAction implements AdOpener.OpenCallback {
    final AppAdModel feed;
    final Context context;
    final DownloadInfo downloadInfo;
    final DownloadStatusListener downloadListener;
    final String tag;
    final long groupId;
    final long itemId;
    final JSONObject extra;
    final int position;

    DownloadConfirmAction(AppAdModel feed, Context context, String tag, long groupId, long itemId, JSONObject extra, DownloadInfo downloadInfo, DownloadStatusListener downloadListener, int position) {
        this.feed = feed;
        this.context = context;
        this.tag = tag;
        this.groupId = groupId;
        this.itemId = itemId;
        this.extra = extra;
        this.downloadInfo = downloadInfo;
        this.downloadListener = downloadListener;
        this.position = position;
    }

    @Override
    public void onOpenUrl() {
        // Logged before the download click so the confirm event comes first, then alert_download
        // after it. Both use the same extra and category.
        AdEventLogger.logUmengAdEvent(context, tag, "download_confirm", groupId, itemId, extra, feed.downloadCategory);
        feed.handleDownloadClick(context, downloadInfo, downloadListener, groupId, itemId, extra, position);
        AdEventLogger.logUmengAdEvent(context, tag, "alert_download", groupId, itemId, extra, feed.downloadCategory);
    }

    @Override
    public void onOpenH5() {
        // Choosing the web page counts as cancelling the download, and nothing is started.
        AdEventLogger.logUmengAdEvent(context, tag, "download_cancel", groupId, itemId, extra, feed.downloadCategory);
    }

    @Override
    public void onOpenApp() {
        // Opening the app is logged the same as the web choice, as download_cancel.
        AdEventLogger.logUmengAdEvent(context, tag, "download_cancel", groupId, itemId, extra, feed.downloadCategory);
    }
}
