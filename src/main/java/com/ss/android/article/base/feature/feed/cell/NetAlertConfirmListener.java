/*
 * On the dialog's confirm button, allows mobile network through the cell's feed behavior and
 * starts the cell's video. It then logs net_alert_confirm with the group and item ids captured at
 * construction.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.content.Context;
import android.content.DialogInterface;

import com.ss.android.common.event.AdEventTracker;

class NetAlertConfirmListener implements DialogInterface.OnClickListener {
    final FeedItemCell holder;
    final Context context;
    final long groupId;
    final long itemId;
    
    NetAlertConfirmListener(FeedItemCell holder, Context context, long  groupId, long itemId) {
        this.holder = holder;
        this.context = context;
        this.groupId = groupId;
        this.itemId = itemId;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.feedBehavior.setAllowMobileNetwork(true);
        holder.playVideo();
        AdEventTracker.onEvent(context, "video", "net_alert_confirm", groupId, itemId);
    }
}
