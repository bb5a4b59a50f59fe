package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

/**
 * Opens the bound item: its detail page, or with openComments its comment list.
 */
class CommentClickListener implements View.OnClickListener {
    final CellPositionSource owner;
    final boolean openComments;

    CommentClickListener(CellPositionSource owner, boolean openComments) {
        this.owner = owner;
        this.openComments = openComments;
    }

    @Override
    public void onClick(View v) {
        // onItemAction is the list's "open with comments" entry; a plain open passes false.
        if (openComments) {
            owner.getAdapterCallback().onItemAction(owner.getBindPosition(), v);
        } else {
            owner.getAdapterCallback().onItemActionArgs(owner.getBindPosition(), v, Boolean.FALSE);
        }
    }
}
