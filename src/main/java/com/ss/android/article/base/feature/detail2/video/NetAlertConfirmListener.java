/*
 * Confirm button of the mobile-network playback alert. The allow-play-with-mobile setting is
 * stored before playVideo is called, so playback starts with the new setting in place.
 * net_alert_confirm is then logged with the group and item ids given at construction.
 */
package com.ss.android.article.base.feature.detail2.video;

import android.content.Context;
import android.content.DialogInterface;

import com.ss.android.common.event.AdEventTracker;

class NetAlertConfirmListener implements DialogInterface.OnClickListener {
    final VideoDetailFragment host;
    final Context context;
    final long groupId;
    final long itemId;

    NetAlertConfirmListener(VideoDetailFragment host, Context context, long groupId, long itemId) {
        this.host = host;
        this.context = context;
        this.groupId = groupId;
        this.itemId = itemId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.appConfig.setAllowPlayWithMobile(true);
        host.playVideo();
        AdEventTracker.logEvent(context, "video", "net_alert_confirm", groupId, itemId);
    }
}
