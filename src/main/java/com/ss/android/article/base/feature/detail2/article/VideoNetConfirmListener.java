/*
 * Confirm handler for the video mobile-network alert. It stores permission to play on mobile data,
 * plays the given path on the fragment and logs net_alert_confirm.
 */
package com.ss.android.article.base.feature.detail2.article;

import android.content.Context;
import android.content.DialogInterface;

import com.ss.android.common.event.AdEventTracker;

class VideoNetConfirmListener implements DialogInterface.OnClickListener {
    final NewArticleDetailFragment fragment;
    final String path;
    final Context context;
    final long adId;
    final long eventTime;

    VideoNetConfirmListener(NewArticleDetailFragment fragment, String path,
                            Context context, long adId, long eventTime) {
        this.fragment = fragment;
        this.path = path;
        this.context = context;
        this.adId = adId;
        this.eventTime = eventTime;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The permission is stored before playVideo runs, so it is already in place when playback
        // starts.
        fragment.appConfig.setAllowPlayWithMobile(true);
        fragment.playVideo(path);
        AdEventTracker.onEvent(context, "video", "net_alert_confirm",
            adId, eventTime);
    }
}
