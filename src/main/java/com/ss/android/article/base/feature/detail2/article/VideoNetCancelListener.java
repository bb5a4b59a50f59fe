/*
 * Cancel handler for the video mobile-network alert. It only logs a net_alert_cancel video event
 * with the adId and eventTime given at construction, and starts no playback.
 */
package com.ss.android.article.base.feature.detail2.article;

import android.content.Context;
import android.content.DialogInterface;

import com.ss.android.common.event.AdEventTracker;

class VideoNetCancelListener implements DialogInterface.OnClickListener {
    final NewArticleDetailFragment fragment;
    final Context context;
    final long adId;
    /**
     * Passed as the last event argument, after adId.
     */
    final long eventTime;

    VideoNetCancelListener(NewArticleDetailFragment fragment, Context context,
                           long adId, long eventTime) {
        this.fragment = fragment;
        this.context = context;
        this.adId = adId;
        this.eventTime = eventTime;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AdEventTracker.onEvent(context, "video", "net_alert_cancel",
            adId, eventTime);
    }
}
