package com.ss.android.article.lite;

/**
 * Build switches of the lite app.
 */
public class LiteConfig {
    /**
     * When on, the splash switches the launcher entry to SplashActivityChangeIconAlias.
     */
    public static boolean enableIconAlias = false;
}
