/*
 * Listener for the end-of-play screen: replay needs no action here, while the share action calls
 * updateShareMenu(false) on the host.
 */
package com.ss.android.article.base.feature.detail2.video;

import com.ss.android.article.base.feature.video.IVideoController;

class PlayCompleteListener implements IVideoController.IPlayCompleteListener {
    final VideoDetailFragment host;

    PlayCompleteListener(VideoDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onReplay() {
    }

    @Override
    public void onShare() {
        host.updateShareMenu(false);
    }
}
