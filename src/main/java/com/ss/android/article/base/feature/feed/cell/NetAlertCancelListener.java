/*
 * Handles the cancel button of a network alert dialog. It logs net_alert_cancel with the group and
 * item ids captured at construction, and leaves playback and the cell untouched.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.content.Context;
import android.content.DialogInterface;

import com.ss.android.common.event.AdEventTracker;

class NetAlertCancelListener implements DialogInterface.OnClickListener {
    final FeedItemCell holder;
    final Context context;
    final long groupId;
    final long itemId;
    
    NetAlertCancelListener(FeedItemCell holder, Context context, long groupId, long itemId) {
        this.holder = holder;
        this.context = context;
        this.groupId = groupId;
        this.itemId = itemId;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        AdEventTracker.onEvent(context, "video", "net_alert_cancel", groupId, itemId);
    }
}
