package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

/**
 * The comment line under a cell: opens the item with its comments.
 */
class MoreClickListener implements View.OnClickListener {
    final FeedCellView owner;

    MoreClickListener(FeedCellView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        FeedCellHolder.recordReadTime(owner.context, owner.article);
        owner.cellData.onItemAction(owner.position, v);
    }
}
