/*
 * Passes a tap on an update's delete control to the holder's diggHelper after logging "delete";
 * taps are ignored while the holder has no item.
 */
package com.ss.android.article.base.feature.update.presenter;

import android.view.View;

/**
 * The reader's own update: asks to delete it.
 */
class DeleteClickListener implements View.OnClickListener {
    final UpdateViewHolder owner;

    DeleteClickListener(UpdateViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // A holder not yet bound to an update has nothing to delete.
        if (this.owner.item != null) {
            this.owner.logClick("delete");
            this.owner.diggHelper.deleteUpdate(this.owner.activity, this.owner.item);
        }
    }
}
