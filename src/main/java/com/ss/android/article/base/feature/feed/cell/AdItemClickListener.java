/*
 * Forwards a tap on the feed ad cell's icon to the adapter callback with the cell's current
 * position and flag 0. It does nothing when no callback is set.
 */
package com.ss.android.article.base.feature.feed.cell;

class AdItemClickListener implements android.view.View.OnClickListener {
    final FeedAdItemHolder owner;

    AdItemClickListener(FeedAdItemHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(android.view.View view) {
        if (owner.listener != null) {
            owner.listener.onItemActionWithFlag(owner.position, view, 0);
        }
    }
}
