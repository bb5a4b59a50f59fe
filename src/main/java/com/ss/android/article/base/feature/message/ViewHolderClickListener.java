/*
 * Row click handler that passes the clicked view's id, the holder's view type and its current item
 * to the adapter's listener. It does nothing when the listener or the item is null.
 */
package com.ss.android.article.base.feature.message;

import android.view.View;

class ViewHolderClickListener implements View.OnClickListener {
    final MessageListAdapter.ViewHolder holder;

    ViewHolderClickListener(MessageListAdapter.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (this.holder.listener != null && this.holder.item != null) {
            this.holder.listener.onItemAction(v.getId(), this.holder.mode, this.holder.item);
        }

    }
}
