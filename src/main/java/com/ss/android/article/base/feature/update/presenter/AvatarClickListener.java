/*
 * Opens the bound update author's profile, tagged "click_avatar", when the avatar is tapped. It
 * reads the holder's listener and item at click time and does nothing while any of them is null.
 */
package com.ss.android.article.base.feature.update.presenter;

import android.view.View;

class AvatarClickListener implements View.OnClickListener {

    final UpdateViewHolder owner;

    AvatarClickListener(UpdateViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.listener != null && this.owner.item != null && this.owner.item.user != null) {
            this.owner.listener.onProfileClick(this.owner.item.user, "click_avatar");
        }
    }

}
