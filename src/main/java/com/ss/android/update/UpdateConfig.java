package com.ss.android.update;

/**
 * Switches of the update SDK set from the server settings.
 */
public class UpdateConfig {
    /**
     * Whether a downloaded update's signature must match the installed app's.
     */
    public static boolean sCheckSignature = true;
}
