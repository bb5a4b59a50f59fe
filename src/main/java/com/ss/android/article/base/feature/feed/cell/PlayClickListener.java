package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

/**
 * Tap on a video cover or play icon: plays inline after the network checks (refreshNightMode is
 * the cell's tap-to-play entry).
 */
class PlayClickListener implements View.OnClickListener {
    final FeedCellView owner;

    PlayClickListener(FeedCellView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        FeedCellHolder.recordReadTime(owner.context, owner.article);
        if (owner.videoContext == null || owner.videoContext.getVideoController() == null) {
            // no inline player here: open the video's detail page instead
            owner.cellData.onItemActionArgs(owner.position, v, Boolean.FALSE);
            return;
        }
        owner.refreshNightMode();
    }
}
