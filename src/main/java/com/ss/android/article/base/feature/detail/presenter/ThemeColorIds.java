/*
 * Holds a static four-entry int table and two modifiable static ints.
 */
package com.ss.android.article.base.feature.detail.presenter;

public class ThemeColorIds {
    public static final int[] themeColors = {17, 16, 18, 19};
    public static int themeLight = 1;
    public static int themeDark = 2;
}
