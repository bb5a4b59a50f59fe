/*
 * Reports every click to the cell's action listener with the clicked view and no extra arguments.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

class ViewActionClickListener implements View.OnClickListener {
    final FeedItemCell holder;
    
    ViewActionClickListener(FeedItemCell holder) {
        this.holder = holder;
    }
    
    @Override
    public void onClick(View v) {
        holder.actionListener.onAction(holder.actionTarget, v);
    }
}
