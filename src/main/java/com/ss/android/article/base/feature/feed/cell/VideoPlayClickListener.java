/*
 * Handles a tap on the play area. It either opens the detail page or starts inline playback in the
 * cell.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.view.View;
import com.bytedance.common.utility.ToastUtils;

class VideoPlayClickListener implements View.OnClickListener {
    final FeedCellView holder;

    VideoPlayClickListener(FeedCellView fcv) {
        this.holder = fcv;
    }

    public void onClick(View view) {
        if (holder.cellRef.shouldOpenDetail()) {
            // Playback is released and the read time recorded before the click is forwarded to
            // open the detail.
            holder.videoController.releaseVideo(holder.cellRef.videoKey);
            FeedCellHolder.recordReadTime(holder.context, holder.cellRef);
            holder.cellData.onItemActionArgs(holder.position, view, new Object[0]);
        } else {
            // Display type 9 first shows the cover container, hides the overlay, binds the tag
            // line and prepares the player container.
            if (holder.displayType == 9) {
                ToastUtils.setViewVisibility(holder.coverContainer, 0);
                holder.coverOverlay.setVisibility(8);
                holder.bindTagLine();
                FeedCellView.prepareForPlay(holder.playerContainer);
            }
            holder.videoController.play(holder.cellRef.videoKey, holder.cellRef.videoSource);
            // Night mode is refreshed after playback starts.
            holder.refreshNightMode();
        }
    }
}
