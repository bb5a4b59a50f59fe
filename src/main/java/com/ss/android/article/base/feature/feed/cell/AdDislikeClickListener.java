/*
 * Forwards a click to the owning ad holder's cell data as an item action for its current position,
 * with the flag from that holder's applyNightModeSlideDigg.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

class AdDislikeClickListener implements View.OnClickListener {

    final BaseAdViewHolder owner;

    AdDislikeClickListener(BaseAdViewHolder holder) {
        owner = holder;
    }

    @Override
    public void onClick(View view) {
        owner.cellData.onItemActionWithFlag(owner.position, view, owner.applyNightModeSlideDigg());
    }

}
