/*
 * Reacts to the cell's video playback ending: replay needs no action here, and share calls the
 * cell's notifyShare with false.
 */
package com.ss.android.article.base.feature.feed.cell;

import com.ss.android.article.base.feature.video.IVideoController;

class PlayCompleteListener implements IVideoController.IPlayCompleteListener {
    final FeedItemCell holder;

    PlayCompleteListener(FeedItemCell holder) {
        this.holder = holder;
    }

    @Override
    public void onReplay() {
        // Do nothing
    }

    @Override
    public void onShare() {
        holder.notifyShare(false);
    }
}
