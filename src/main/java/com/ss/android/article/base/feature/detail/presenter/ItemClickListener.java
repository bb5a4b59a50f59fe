/*
 * Forwards every click to the owning RelatedItemViewHolder's onItemClick, passing the clicked view
 * unchanged.
 */
package com.ss.android.article.base.feature.detail.presenter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final RelatedItemViewHolder owner;

    ItemClickListener(RelatedItemViewHolder relatedItemViewHolder) {
        this.owner = relatedItemViewHolder;
    }

    @Override
    public void onClick(View view) {
        this.owner.onItemClick(view);
    }
}
