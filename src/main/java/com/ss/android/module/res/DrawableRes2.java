/*
 * Gives drawable ids from com.ss.android.res.R.drawable local names equal to their R fields. The
 * bury and digg icons each have disabled, normal and selected entries.
 */
package com.ss.android.module.res;

/** Resource ids the code reads through DrawableRes2 (generated from its callers). */
public final class DrawableRes2 {
    public static final int ic_bury_disabled = com.ss.android.res.R.drawable.ic_bury_disabled;
    public static final int ic_bury_normal = com.ss.android.res.R.drawable.ic_bury_normal;
    public static final int ic_bury_selected = com.ss.android.res.R.drawable.ic_bury_selected;
    public static final int ic_digg_disabled = com.ss.android.res.R.drawable.ic_digg_disabled;
    public static final int ic_digg_normal = com.ss.android.res.R.drawable.ic_digg_normal;
    public static final int ic_digg_selected = com.ss.android.res.R.drawable.ic_digg_selected;
}
