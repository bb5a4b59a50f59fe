package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

class AdActionClickListener implements View.OnClickListener {

    final BaseAdViewHolder owner;

    AdActionClickListener(BaseAdViewHolder holder) {
        owner = holder;
    }

    /**
     * cellData must be set before any click.
     */
    @Override
    public void onClick(View view) {
        owner.cellData.onItemEvent(owner.bindPosition, view);
    }

}
