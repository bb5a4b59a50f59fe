/*
 * Forwards a tap on the ad cell to the cell data's item-action handler with the holder's current
 * position, the tapped view and an empty argument array.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

class AdClickListener implements View.OnClickListener {
    final AppAdViewHolder3 owner;

    AdClickListener(AppAdViewHolder3 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.cellData.onItemActionArgs(owner.position, v, new Object[0]);
    }
}
