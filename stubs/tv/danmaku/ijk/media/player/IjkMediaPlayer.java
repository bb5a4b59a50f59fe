// Stand-in for ijkplayer (tv.danmaku.ijk.media.player, native): the ijk player, playing through android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

import android.content.Context;

public class IjkMediaPlayer extends AndroidMediaPlayer {

    private static volatile boolean sLibLoaded;
    private static volatile boolean sIpv6First;

    private boolean mPreparing;
    private boolean mPrepared;
    private boolean mStartWhenPrepared;

    public IjkMediaPlayer(Context context) {
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        mPreparing = true;
        super.prepareAsync();
    }

    /**
     * As ijkplayer (its start-on-prepared option): a start asked while preparing plays once prepared; one
     * before that (no data source yet, or reset since) is ignored. Locked, as the player's thread asks it
     * while the prepared callback comes on the looper the player was made on.
     */
    @Override
    public synchronized void start() throws IllegalStateException {
        if (mPreparing) {
            mStartWhenPrepared = true;
        } else if (mPrepared) {
            super.start();
        }
    }

    @Override
    public synchronized void reset() {
        mPreparing = mPrepared = mStartWhenPrepared = false;
        super.reset();
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        super.setOnPreparedListener(mp -> {
            synchronized (this) {
                mPreparing = false;
                mPrepared = true;
                if (mStartWhenPrepared) {
                    mStartWhenPrepared = false;
                    super.start();
                }
            }
            if (listener != null) {
                listener.onPrepared(mp);
            }
        });
    }

    /** The stand-in plays through the system player, so there is no native library to load. */
    public static void loadLibrariesOnce(Context context) {
        sLibLoaded = true;
    }

    public static boolean isLibLoaded() {
        return sLibLoaded;
    }

    /** Kept for the caller; the system player resolves hosts itself. */
    public static void setIPV6First(boolean ipv6First) {
        sIpv6First = ipv6First;
    }
}
