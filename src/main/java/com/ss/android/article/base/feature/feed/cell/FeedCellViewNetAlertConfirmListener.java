/*
 * Runs when the user accepts the mobile-network alert. It sets a static flag shared by all
 * FeedCellView instances, starts playback in this cell and logs the confirmation with the ids
 * captured at construction.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.content.Context;
import android.content.DialogInterface;

import com.ss.android.common.event.AdEventTracker;

class FeedCellViewNetAlertConfirmListener implements DialogInterface.OnClickListener {
    final FeedCellView holder;
    final Context context;
    final long groupId;
    final long itemId;

    FeedCellViewNetAlertConfirmListener(FeedCellView fcv, Context context, long groupId, long itemId) {
        this.holder = fcv;
        this.context = context;
        this.groupId = groupId;
        this.itemId = itemId;
    }

    public void onClick(DialogInterface di, int position) {
        FeedCellView.allowMobilePlay = true;
        holder.playVideo();
        AdEventTracker.onEventWithValues(context, "video", "net_alert_confirm", groupId, itemId);
    }
}
