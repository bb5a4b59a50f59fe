package com.ss.android.article.base.feature.feed.cell;

class AdActionClickListener implements android.view.View.OnClickListener {
    final AppAdViewHolder holder;

    AdActionClickListener(AppAdViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(android.view.View view) {
        // The show time is recorded before the holder handles the click as an item click.
        AppAdViewHolder.updateShowTime(holder.context, holder.cellModel);
        holder.onItemClick(view);
    }
}
