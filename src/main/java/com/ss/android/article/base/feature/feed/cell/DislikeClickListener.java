package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

/**
 * Forwards a dislike tap for the bound position with flag 9.
 */
class DislikeClickListener implements View.OnClickListener {
    final AppAdViewHolder3 owner;

    DislikeClickListener(AppAdViewHolder3 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.cellData.onItemActionWithFlag(owner.bindPosition,
                                       v, 9);
    }
}
