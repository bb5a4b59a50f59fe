/*
 * Routes a click either to an app ad holder, which updates its show time and then handles the
 * click itself, or else to a base ad holder's cell data as an item event for its current position.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

class AdActionClickListener implements View.OnClickListener {

    final BaseAdViewHolder owner;
    final AppAdViewHolder holder;

    AdActionClickListener(BaseAdViewHolder holder) {
        owner = holder;
        this.holder = null;
    }

    AdActionClickListener(AppAdViewHolder holder) {
        this.holder = holder;
        owner = null;
    }

    @Override
    public void onClick(View view) {
        if (holder != null) {
            AppAdViewHolder.updateShowTime(holder.context, holder.cellModel);
            holder.onItemClick(view);
            return;
        }
        owner.cellData.onItemEvent(owner.position, view);
    }

}
