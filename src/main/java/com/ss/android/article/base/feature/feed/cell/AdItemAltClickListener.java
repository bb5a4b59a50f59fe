/*
 * Forwards a tap on the feed ad cell's root view to the adapter callback, passing the cell's
 * current position and no extra arguments.
 */
package com.ss.android.article.base.feature.feed.cell;

class AdItemAltClickListener implements android.view.View.OnClickListener {
    final FeedAdItemHolder owner;

    AdItemAltClickListener(FeedAdItemHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(android.view.View view) {
        owner.listener.onItemActionArgs(owner.position, view, new Object[0]);
    }
}
