/*
 * Reports every click to the cell's action listener with the clicked view and a single trailing
 * argument of 0.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

class CommonActionClickListener implements View.OnClickListener {

    final FeedItemCell holder;

    CommonActionClickListener(FeedItemCell holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
            holder.actionListener.onAction(holder.actionTarget, v, 0);
    }

}
