package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

import com.ss.android.common.event.AdEventTracker;

/**
 * The like row (who likes this item): opens the item and logs the row click.
 */
class LikeLayoutClickListener implements View.OnClickListener {
    final FeedCellView owner;

    LikeLayoutClickListener(FeedCellView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.article2 == null) {
            return;
        }
        AdEventTracker.onEvent(owner.context, "like", "list_click", owner.article2.groupId, 0L,
                owner.buildLikeParams());
        owner.cellData.onItemActionArgs(owner.position, v, Boolean.FALSE);
    }
}
