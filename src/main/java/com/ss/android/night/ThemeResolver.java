package com.ss.android.night;

/**
 * The callers' other name for {@link com.ss.android.theme.ThemeResolver}.
 */
public class ThemeResolver extends com.ss.android.theme.ThemeResolver {
}
