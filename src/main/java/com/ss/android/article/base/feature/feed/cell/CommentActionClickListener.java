/*
 * On any click, records the cell click and its category, then reports an action with an empty
 * argument array; cellRef must be non-null when clicked.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

class CommentActionClickListener implements View.OnClickListener {

    final FeedItemCell holder;

    CommentActionClickListener(FeedItemCell holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        FeedCellBase.handleCellClick(holder.context, holder.cellRef);
        holder.feedBehavior.onCategoryItemClick(holder.cellRef.categoryName);
        holder.actionListener.onAction(holder.actionTarget, v, new Object[0]);
    }
}
