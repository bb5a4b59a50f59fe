package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

/**
 * A tap on the cell itself: opens the item's detail page.
 */
class NoNetClickListener implements View.OnClickListener {
    final FeedCellView owner;

    NoNetClickListener(FeedCellView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.cellData.onItemActionArgs(owner.position, v, Boolean.FALSE);
    }
}
