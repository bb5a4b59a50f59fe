/*
 * Logs that the user declined the mobile-network alert. The group and item ids it sends were fixed
 * when the listener was created.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.content.Context;
import android.content.DialogInterface;

import com.ss.android.common.event.AdEventTracker;

class FeedCellViewNetAlertCancelListener implements DialogInterface.OnClickListener {
    final FeedCellView holder;
    final Context context;
    final long groupId;
    final long itemId;

    FeedCellViewNetAlertCancelListener(FeedCellView fcv, Context context, long groupId, long itemId) {
        this.holder = fcv;
        this.context = context;
        this.groupId = groupId;
        this.itemId = itemId;
    }

    public void onClick(DialogInterface di, int position) {
        AdEventTracker.onEventWithValues(context, "video", "net_alert_cancel", groupId, itemId);
    }
}
