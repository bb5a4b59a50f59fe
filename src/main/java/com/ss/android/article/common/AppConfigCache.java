/*
 * Reads three search settings from AppData once, on the first getter call, and keeps them in
 * static fields. After that, every getter call returns the cached values without asking AppData
 * again.
 */
package com.ss.android.article.common;

import com.ss.android.article.base.app.AppData;

public class AppConfigCache {

    private static boolean initialized;

    private static int firstConfig;
    private static int secondConfig;
    private static String thirdConfig;

    public static int getFirstConfig() {
        ensureLoaded();
        return firstConfig;
    }

    public static int getSecondConfig() {
        ensureLoaded();
        return secondConfig;
    }

    private static void ensureLoaded() {
        // The initialized flag is set only after all three values are read. The check is not
        // synchronized, so concurrent first calls may each read AppData.
        if (!initialized) {
            firstConfig = AppData.getInstance3().getSearchButtonSetting();
            secondConfig = AppData.getInstance3().getSearchResultSource();
            thirdConfig = AppData.getInstance3().getTopSearchBarTipsStyle();
            initialized = true;
        }
    }
}
