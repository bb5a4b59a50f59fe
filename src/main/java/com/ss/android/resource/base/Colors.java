/*
 * Copies eight color resource ids from com.ss.android.res.R.color for callers in this package. The
 * values are ids, not packed ARGB colors.
 */
package com.ss.android.resource.base;

/** Resource ids the code reads through Colors (generated from its callers). */
public final class Colors {
    public static final int ad_text = com.ss.android.res.R.color.ad_text;
    /**
     * bar_detail_hidden and bar_detail_shown are two distinct color ids.
     */
    public static final int bar_detail_hidden = com.ss.android.res.R.color.bar_detail_hidden;
    public static final int bar_detail_shown = com.ss.android.res.R.color.bar_detail_shown;
    public static final int bottom_bar_background = com.ss.android.res.R.color.bottom_bar_background;
    /**
     * Holds the same R.color.detail_background id as detail_background in resource.detail.ColorRes
     * and in resource.table.ColorRes.
     */
    public static final int detail_background = com.ss.android.res.R.color.detail_background;
    public static final int night_view_background = com.ss.android.res.R.color.night_view_background;
    public static final int share_view_background = com.ss.android.res.R.color.share_view_background;
    public static final int slide_text = com.ss.android.res.R.color.slide_text;
}
