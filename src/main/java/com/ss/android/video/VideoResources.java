package com.ss.android.video;

/** Resource ids the code reads through VideoResources (generated from its callers). */
public final class VideoResources {

    public static final class drawable {
        public static final int ic_mode_off = com.ss.android.res.R.drawable.ic_mode_off;
        public static final int ic_mode_on = com.ss.android.res.R.drawable.ic_mode_on;
        public static final int ic_paused = com.ss.android.res.R.drawable.ic_paused;
        public static final int ic_playing = com.ss.android.res.R.drawable.ic_playing;
    }
}
