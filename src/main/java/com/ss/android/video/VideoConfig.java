package com.ss.android.video;

/**
 * Switches of the player's behaviour, each one a fix flag of the settings (see VideoFixUtils).
 */
public class VideoConfig {

    /**
     * A retry with a backup URL resumes where the failed play was instead of restarting.
     */
    public static boolean retryFromCurrentPosition() {
        return VideoFixUtils.isFixFlag4Enabled();
    }

    /**
     * A list video whose cell view is gone no longer starts when its URLs arrive.
     */
    public static boolean requireBindedView() {
        return VideoFixUtils.isFixFlag8Enabled();
    }
}
