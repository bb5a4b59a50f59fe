package com.ss.android.night;

/**
 * The callers' other name for {@link com.ss.android.theme.NightModeHelper}.
 */
public class NightModeHelper extends com.ss.android.theme.NightModeHelper {
}
