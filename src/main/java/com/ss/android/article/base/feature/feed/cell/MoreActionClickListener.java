package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

/**
 * Forwards a more-actions tap for the bound position.
 */
class MoreActionClickListener implements View.OnClickListener {
    final AppAdViewHolder3 owner;

    MoreActionClickListener(AppAdViewHolder3 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.cellData.onItemEvent(owner.bindPosition, v);
    }
}
