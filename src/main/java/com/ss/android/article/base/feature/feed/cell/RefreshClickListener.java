/*
 * Calls the cell's undoDigg on every click, whichever view was clicked.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final FeedItemCell holder;

    RefreshClickListener(FeedItemCell holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.undoDigg();
    }
}
