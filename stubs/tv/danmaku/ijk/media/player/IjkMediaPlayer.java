// Stand-in for ijkplayer (tv.danmaku.ijk.media.player, native): the ijk player, playing through android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

import android.content.Context;

public class IjkMediaPlayer extends AndroidMediaPlayer {

    private static volatile boolean sLibLoaded;
    private static volatile boolean sIpv6First;

    public IjkMediaPlayer(Context context) {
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
