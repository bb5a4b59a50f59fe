package com.ss.android.theme;

/** Day/night resource lookup the category bar uses. */
public final class ThemeR {

    /** The night form of a resource ("<name>_night" of the same type) when night is on, else the id. */
    public static int getId(int resId, boolean night) {
        return ThemeResolver.resolve(resId, night);
    }
}
