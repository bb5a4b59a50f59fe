/*
 * Adapts an ijk or system media player to PlayerEngine and forwards the player's callbacks to one
 * EngineListener. The constructor chooses the player type through the static playerType and
 * failureCount, and ensurePlayer creates the player lazily. The player can be rebuilt after
 * release by setDisplay or setDataSource. ijk errors raise the shared failureCount, and an ijk
 * prepare or an error-free ijk completion clears it. This decides whether later wrappers may use
 * ijk.
 */
package com.ss.android.article.base.feature.statistics;

import android.net.Uri;
import android.view.SurfaceHolder;

import com.bytedance.article.common.log.MediaUtils;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.app.ArticleBaseApplication;
import com.ss.android.newmedia.BaseApplication;
import com.ss.android.player.worker.engine.EngineListener;
import com.ss.android.player.worker.engine.PlayerEngine;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MediaPlayerWrapper implements PlayerEngine,
        IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener {
    // 1 when the ijk player is in use, 0 for the system media player
    public static int playerType = 0;
    /**
     * Static, so it is shared by all wrappers. It counts ijk errors since the last ijk prepare or
     * completion without an error. At 3 or more, new wrappers use the system player.
     */
    public static int failureCount = 0;
    private IMediaPlayer mediaPlayer = null;
    private EngineListener listener;
    private boolean errorBeforeCompletion = false;

    public MediaPlayerWrapper(int useIjkIfPossible) {
        // playerType is static, so building a wrapper also changes the type that existing wrappers
        // report in getPlayerType().
        playerType = 0;
        // ijk is used only if the flag is not off, fewer than 3 failures are counted, the argument
        // is nonzero and the libraries load. Example: after 3 ijk errors with no successful
        // prepare in between, failureCount is 3, and new wrappers get the system player.
        if (!AppData.getInstance().isVideoPlayerFlagOff() && failureCount < 3
                && useIjkIfPossible != 0) {
            IjkMediaPlayer.loadLibrariesOnce(BaseApplication.getInstance());
            if (IjkMediaPlayer.isLibLoaded()) {
                playerType = 1;
                try {
                    // Any Throwable from setting the IPv6 preference is ignored, so ijk stays
                    // selected.
                    IjkMediaPlayer.setIPV6First(AppData.getInstance().isVideoPlayUseIpv6());
                } catch (Throwable t) {
                }
            }
        }
        // The player is built right away, so start, seekTo and the getters work before any data
        // source is set.
        ensurePlayer();
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void seekTo(long position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        // Rebuilds the player if release cleared it. A rebuilt player follows the current static
        // playerType, which another wrapper's constructor may have changed.
        ensurePlayer();
        mediaPlayer.setDisplay(holder);
        mediaPlayer.setScreenOnWhilePlaying(true);
    }

    @Override
    public void setListener(EngineListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDataSource(String path) throws Exception {
        ensurePlayer();
        // HTTP URLs go to the player as strings. Any other path is parsed into a Uri and opened
        // with the application context.
        if (MediaUtils.isHttpUrl(path)) {
            mediaPlayer.setDataSource(path);
        } else {
            Uri uri = Uri.parse(path);
            mediaPlayer.setDataSource(ArticleBaseApplication.getInstance(), uri);
        }
    }

    public static void incrementFailureCount() {
        // Counts a failure only when the shared type is ijk, so failures of the system player
        // never push later wrappers off ijk.
        if (playerType == 1) {
            ++failureCount;
        }
    }

    private void ensurePlayer() {
        if (mediaPlayer == null) {
            if (playerType == 1) {
                mediaPlayer = new IjkMediaPlayer(BaseApplication.getInstance());
            } else {
                mediaPlayer = new AndroidMediaPlayer();
            }
            // All callbacks point to this wrapper, which forwards them to listener. Looping is
            // off, so a playback ends in onCompletion.
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setLooping(false);
        }
    }


    @Override
    public void pause() {
        // Pausing is skipped unless the player reports that it is playing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Clearing the reference lets ensurePlayer build a new player. Until then the getters
            // return 0, false or -1.
            mediaPlayer = null;
        }
    }

    @Override
    public void prepare() throws Exception {
        if (mediaPlayer != null) {
            // The system player prepares synchronously and blocks the calling thread until ready.
            // ijk prepares asynchronously, and onPrepared reports when it is done.
            if (!(mediaPlayer instanceof IjkMediaPlayer)) {
                ((AndroidMediaPlayer) mediaPlayer).getInternalMediaPlayer().prepare();
            } else {
                mediaPlayer.prepareAsync();
            }
        }
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    @Override
    public long getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getPlayerType() {
        // -1 means no player exists, for example after release.
        return mediaPlayer == null ? -1 : playerType;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer == null ? false : mediaPlayer.isPlaying();
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // Callbacks from a player other than the current one are dropped, as in onInfo.
        if (mediaPlayer == mp && listener != null) {
            listener.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // A completed ijk playback clears the failure count, unless it ended because of an error.
        if (mp instanceof IjkMediaPlayer && !errorBeforeCompletion) {
            failureCount = 0;
        }
        // The flag is cleared on every completion, so only the playback that had the error skips
        // the reset.
        errorBeforeCompletion = false;
        if (listener != null) {
            listener.onCompletion();
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Marks this playback so a completion that follows the error does not clear failureCount.
        errorBeforeCompletion = true;
        if (mp instanceof IjkMediaPlayer) {
            ++failureCount;
        }
        if (listener != null) {
            listener.onError(what, extra);
        }
        // Returns false, so the error is not reported as handled.
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        if (mediaPlayer == mp && listener != null) {
            listener.onInfo(what, extra);
        }
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (mp instanceof IjkMediaPlayer) {
            // A successful ijk prepare clears the shared count. Example: 2 errors and then a
            // prepare bring the count back to 0.
            failureCount = 0;
        }
        if (listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        if (listener != null) {
            listener.onSeekComplete();
        }
    }
}
