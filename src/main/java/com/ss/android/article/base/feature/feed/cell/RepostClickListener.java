/*
 * Opens reposts for a cell. It bumps the count, records the read time, releases the cell's video
 * and forwards the click.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

class RepostClickListener implements View.OnClickListener {
    final FeedCellView holder;

    RepostClickListener(FeedCellView fcv) {
        this.holder = fcv;
    }

    public void onClick(View view) {
        // The count goes up only when it is already positive, so a zero count stays zero.
        if (holder.cellRef.repostCount > 0) {
            holder.cellRef.repostCount++;
        }
        FeedCellHolder.recordReadTime(holder.context, holder.cellRef);
        holder.videoController.releaseVideo(holder.cellRef.videoKey);
        holder.cellData.onItemActionArgs(holder.position, view, new Object[0]);
    }
}
