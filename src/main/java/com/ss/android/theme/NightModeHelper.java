package com.ss.android.theme;

import android.view.View;

import com.ss.android.res.R;

/**
 * Applies the night mode to list items and to activity themes.
 */
public class NightModeHelper {
    /**
     * Gives the item view the pressed-state background of the current mode.
     */
    public static void applyNightMode(View view, boolean nightMode) {
        if (view != null) {
            view.setBackgroundResource(ThemeResolver.resolve(R.drawable.item_bg, nightMode));
        }
    }

    public static void applyNightMode(View view) {
        applyNightMode(view, DialogFactory.isNightMode());
    }

    public static void apply(View view, boolean nightMode) {
        applyNightMode(view, nightMode);
    }

    public static int getThemeRes(int themeResId) {
        return ThemeResolver.resolve(themeResId, DialogFactory.isNightMode());
    }
}
