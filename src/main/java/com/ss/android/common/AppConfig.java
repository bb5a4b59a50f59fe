package com.ss.android.common;

/**
 * Build-time names of the app.
 */
public class AppConfig {
    /**
     * The app name that the app data passes on, e.g. as the image cache's folder name.
     */
    public static final String defaults = "news_lite";
}
