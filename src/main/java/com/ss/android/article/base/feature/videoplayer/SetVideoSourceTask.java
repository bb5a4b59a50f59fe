/*
 * Sets up and starts one URL on the player once the view is ready, then arms the retry timer.
 */
package com.ss.android.article.base.feature.videoplayer;

import com.ss.android.article.base.feature.player.state.PlayerProxy;

class SetVideoSourceTask implements Runnable {

    final BaseVideoPlayer player;
    final String url;

    SetVideoSourceTask(BaseVideoPlayer player, String url) {
        this.player = player;
        this.url = url;
    }

    @Override
    public void run() {
        // Without a surface holder nothing happens and no retry is armed.
        if (player.view.getSurfaceHolder() != null) {
            ((PlayerProxy) player.worker).setReleased(false);
            ((PlayerProxy) player.worker).setPrepared(false);
            player.requestAudioFocus();
            player.setSurface(player.view.getSurfaceHolder());
            player.setDataSource(url);
            player.play();
            // RetryTask fires after the interval unless a cancelPendingRequests caller or onEnded
            // removes it first.
            player.retryHandler.postDelayed(player.retryRunnable, player.getRetryIntervalMs());
        }
    }
}
