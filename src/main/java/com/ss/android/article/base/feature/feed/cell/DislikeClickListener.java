package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

/**
 * Forwards a dislike tap for the bound position with the cell's action code (0 for articles,
 * the ad cell type for ads; see BaseArticleListFragment.onItemActionWithFlag).
 */
class DislikeClickListener implements View.OnClickListener {
    final CellPositionSource owner;
    final int actionCode;

    DislikeClickListener(CellPositionSource owner, int actionCode) {
        this.owner = owner;
        this.actionCode = actionCode;
    }

    @Override
    public void onClick(View v) {
        owner.getAdapterCallback().onItemActionWithFlag(owner.getBindPosition(), v, actionCode);
    }
}
