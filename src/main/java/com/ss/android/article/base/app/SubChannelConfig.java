package com.ss.android.article.base.app;

/**
 * Whether feed pages show the bar of second-level channels that a category may have.
 */
public class SubChannelConfig {
    private static boolean sEnabled = true;

    public static boolean isEnabled() {
        return sEnabled;
    }
}
