/*
 * Forwards every click to the cell's action listener as a secondary action, passing the cell's
 * action target and the clicked view.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final FeedItemCell holder;
    
    ActionClickListener(FeedItemCell holder) {
        this.holder = holder;
    }
    
    @Override
    public void onClick(View v) {
        holder.actionListener.onSecondaryAction(holder.actionTarget, v);
    }
}
