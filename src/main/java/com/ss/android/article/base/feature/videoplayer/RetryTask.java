/*
 * Timed backup-URL retry for BaseVideoPlayer: each run tries the current backupUrlIndex and
 * advances it while the index is below 3 and index+1 is within the retry policy. For example, a
 * policy of 2 tries indices 0 and 1, and the third run ends playback.
 */
package com.ss.android.article.base.feature.videoplayer;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.app.AppData;

class RetryTask implements Runnable {

    final BaseVideoPlayer player;

    RetryTask(BaseVideoPlayer player) {
        this.player = player;
    }

    // Tries the next backup url, at most three times; gives up and ends playback afterwards.
    @Override
    public void run() {
        if ((player.backupUrlIndex < 3) && (1 + player.backupUrlIndex <= AppData.getInstance3().getVideoPlayRetryPolicy())) {
            String ret = player.tryBackupUrl();
            player.backupUrlIndex = (1 + player.backupUrlIndex);
            // An empty backup reposts with no delay, so the next index is tried at once.
            player.retryHandler.postDelayed(this, StringUtils.isEmpty(ret) ? 0L : AppData.getInstance3().getVideoPlayRetryInterval() * 1000);
            return;
        }
        player.onPlaybackEnd();
    }
}
