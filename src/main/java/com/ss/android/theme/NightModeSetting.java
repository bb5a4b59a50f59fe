package com.ss.android.theme;

/**
 * Read side of the night mode switch that DialogFactory keeps.
 */
public class NightModeSetting {
    public static boolean isNightMode() {
        return DialogFactory.isNightMode();
    }
}
