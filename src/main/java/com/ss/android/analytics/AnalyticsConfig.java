package com.ss.android.analytics;

/**
 * Stand-in for the settings of the third-party analytics SDK, which cannot be had here; the app
 * reports its events through AppLog itself.
 */
public class AnalyticsConfig {
    private static String sChannel;

    public static void setChannel(String channel) {
        sChannel = channel;
    }

    public static void init() {
    }
}
