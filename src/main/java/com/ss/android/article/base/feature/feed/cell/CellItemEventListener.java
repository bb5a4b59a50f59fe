/*
 * Forwards a click to the owning cell view's data as an item event for its current position.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

class CellItemEventListener implements View.OnClickListener {

    final FeedCellView owner;

    CellItemEventListener(FeedCellView cellView) {
        owner = cellView;
    }

    @Override
    public void onClick(View view) {
        owner.cellData.onItemEvent(owner.position, view);
    }

}
