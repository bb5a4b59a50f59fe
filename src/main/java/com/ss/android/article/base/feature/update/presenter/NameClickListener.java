/*
 * Opens the bound author's profile, tagged "click_name", once the holder has a listener, an item
 * and that item's user.
 */
package com.ss.android.article.base.feature.update.presenter;

import android.view.View;

class NameClickListener implements View.OnClickListener {

    final UpdateViewHolder owner;

    NameClickListener(UpdateViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.listener != null && this.owner.item != null && this.owner.item.user != null) {
            this.owner.listener.onProfileClick(this.owner.item.user, "click_name");
        }
    }

}
