package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

/**
 * Forwards a more-actions tap for the bound position (the list shows the cell's action menu).
 */
class MoreActionClickListener implements View.OnClickListener {
    final CellPositionSource owner;

    MoreActionClickListener(CellPositionSource owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.getAdapterCallback().onItemEvent(owner.getBindPosition(), v);
    }
}
