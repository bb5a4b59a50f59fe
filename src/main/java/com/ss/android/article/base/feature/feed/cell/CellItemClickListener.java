/*
 * Forwards a click to the owning cell view's data as an item action for its current position, with
 * flag 0.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

class CellItemClickListener implements View.OnClickListener {

    final FeedCellView owner;

    CellItemClickListener(FeedCellView cellView) {
        owner = cellView;
    }

    @Override
    public void onClick(View view) {
        owner.cellData.onItemActionWithFlag(owner.position, view, 0);
    }

}
