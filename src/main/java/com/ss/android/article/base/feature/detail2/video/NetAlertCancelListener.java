/*
 * Cancel button of the mobile-network playback alert. It only logs net_alert_cancel with the group
 * and item ids captured when the listener was built; unlike NetAlertConfirmListener, it leaves the
 * allow-mobile setting unchanged and does not start playback.
 */
package com.ss.android.article.base.feature.detail2.video;

import android.content.Context;
import android.content.DialogInterface;

import com.ss.android.common.event.AdEventTracker;

class NetAlertCancelListener implements DialogInterface.OnClickListener{
    final VideoDetailFragment host;
    final Context context;
    final long groupId;
    final long itemId;

    NetAlertCancelListener(VideoDetailFragment host, Context context, long groupId, long itemId) {
        this.host = host;
        this.context = context;
        this.groupId = groupId;
        this.itemId = itemId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AdEventTracker.logEvent(context, "video", "net_alert_cancel", groupId, itemId);
    }
}
