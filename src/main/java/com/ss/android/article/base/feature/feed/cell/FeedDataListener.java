/*
 * Ignores the action string and reports an action on the cell's root item view with a trailing
 * argument of 0.
 */
package com.ss.android.article.base.feature.feed.cell;

import com.ss.android.article.base.feature.feed.FeedActionCallback;

class FeedDataListener implements FeedActionCallback {

    final FeedItemCell holder;

    FeedDataListener(FeedItemCell holder) {
        this.holder = holder;
    }

    @Override
    public void onCallback(String action) {
        holder.actionListener.onAction(holder.actionTarget, holder.itemView, 0);
    }
}
