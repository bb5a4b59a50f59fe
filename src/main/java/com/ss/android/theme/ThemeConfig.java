package com.ss.android.theme;

/**
 * Activity themes are swapped for their night forms only while night mode is on.
 */
public class ThemeConfig {
    public static boolean isThemeSwitchEnabled() {
        return DialogFactory.isNightMode();
    }
}
