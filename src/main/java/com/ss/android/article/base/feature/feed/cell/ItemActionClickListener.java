/*
 * Forwards a click to the cell data together with the cell's current position.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

class ItemActionClickListener implements View.OnClickListener {
    final FeedCellView holder;

    ItemActionClickListener(FeedCellView fcv) {
        this.holder = fcv;
    }

    public void onClick(View v) {
        holder.cellData.onItemAction(holder.position, v);
    }
}
