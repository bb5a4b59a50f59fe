/*
 * Opens the comments of the bound update, passing its id and wrapper with needRefresh false, once
 * the holder has both a listener and an item.
 */
package com.ss.android.article.base.feature.update.presenter;

import android.view.View;

class ContentClickListener implements View.OnClickListener{

    final UpdateViewHolder owner;

    ContentClickListener(UpdateViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.listener != null && this.owner.item != null)
            this.owner.listener.openComments(this.owner.item.id, this.owner.itemWrapper, false);
    }

}
