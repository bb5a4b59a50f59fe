/*
 * Holds the detail page's style values in static arrays and hands them out through getters, with
 * slot 0 for day and slot 1 for night in every two-entry array. Font sizes are looked up by font
 * size mode, one of four slots per text type. Colours come back as strings and fall back to an
 * empty string when a type's row was never set. applyStyle is the one method here that acts on a
 * view, passing it to DetailViewStyler with the style types 9 and 8.
 */
package com.ss.android.article.base.feature.detail2.config;

import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

/**
 * The detail page's configurable style: colours as "#rrggbb" strings, font sizes in sp per font
 * size mode, each with a night variant. An unset colour is empty, an unset size is 0 and an unset
 * list or drawable is null; DetailViewStyler then keeps the view's own style.
 */
public class DetailStyleConfig {
    /**
     * Day entry first, night entry second, matching index(); both start empty, which counts as
     * unset.
     */
    static String[] backgroundColor = {"", ""};
    /**
     * One row per text type, indexed 0 to 6. Rows start null, so typeTextColor returns "" for
     * them; a row that is set needs at least two entries, day and night.
     */
    static String[][] typeTextColors = new String[7][];
    /**
     * Four slots indexed directly by font size mode; 0 in a slot means no size was configured.
     */
    static int[] type1FontSizes = new int[4];
    static int[] type4FontSizes = new int[4];
    static int[] type5FontSizes = new int[4];
    static int[] type6To8FontSizes = new int[4];
    static int[] replyTextSizes = new int[4];
    static int type2FontSize;
    static int type3FontSize;
    static ColorStateList[] textColorList = new ColorStateList[2];
    static ColorStateList[] replyNameColor = new ColorStateList[2];
    static StateListDrawable[] backgroundDrawable = new StateListDrawable[2];

    /**
     * The single mapping from night mode to array slot used by every two-slot lookup here.
     */
    private static int index(boolean nightMode) {
        return nightMode ? 1 : 0;
    }

    /**
     * Example: getType4TextColor(true) reads typeTextColors[4][1]; if row 4 was never set the
     * answer is "".
     */
    private static String typeTextColor(int type, boolean nightMode) {
        String[] colors = typeTextColors[type];
        return colors != null ? colors[index(nightMode)] : "";
    }

    public static String getBackgroundColor(boolean nightMode) {
        return backgroundColor[index(nightMode)];
    }

    public static StateListDrawable getBackgroundDrawable(boolean nightMode) {
        return backgroundDrawable[index(nightMode)];
    }

    public static ColorStateList getTextColorList(boolean nightMode) {
        return textColorList[index(nightMode)];
    }

    public static ColorStateList getReplyNameColor(boolean nightMode) {
        return replyNameColor[index(nightMode)];
    }

    public static String getType2TextColor(boolean nightMode) {
        return typeTextColor(2, nightMode);
    }

    public static String getType3TextColor(boolean nightMode) {
        return typeTextColor(3, nightMode);
    }

    public static String getType4TextColor(boolean nightMode) {
        return typeTextColor(4, nightMode);
    }

    public static String getType5TextColor(boolean nightMode) {
        return typeTextColor(5, nightMode);
    }

    public static String getType6TextColor(boolean nightMode) {
        return typeTextColor(6, nightMode);
    }

    /**
     * The mode is used as an index with no bounds check, so a mode outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException here and in the other per-mode getters except
     * getReplyTextSize.
     */
    public static int getType1FontSize(int fontSizeMode) {
        return type1FontSizes[fontSizeMode];
    }

    public static int getType2FontSize() {
        return type2FontSize;
    }

    public static int getType3FontSize() {
        return type3FontSize;
    }

    public static int getType4FontSize(int fontSizeMode) {
        return type4FontSizes[fontSizeMode];
    }

    public static int getType5FontSize(int fontSizeMode) {
        return type5FontSizes[fontSizeMode];
    }

    public static int getType6To8FontSize(int fontSizeMode) {
        return type6To8FontSizes[fontSizeMode];
    }

    /**
     * Bounds-checked, unlike the other size getters: mode 5 or -1 returns 0, the unset value.
     */
    public static int getReplyTextSize(int fontSizeMode) {
        return fontSizeMode >= 0 && fontSizeMode < replyTextSizes.length ? replyTextSizes[fontSizeMode] : 0;
    }

    /**
     * Styles a detail button: the configured background (type 9) and, for text, its colour list
     * (type 8).
     */
    public static void applyStyle(View view) {
        // The background (type 9) goes to any view, while the colour list (type 8) is applied only
        // to a TextView, which also passes its current colour list along.
        DetailViewStyler.applyBackgroundDrawable(9, view);
        if (view instanceof TextView) {
            DetailViewStyler.applyTextColorList(8, (TextView) view, ((TextView) view).getTextColors());
        }
    }
}
