package com.ss.android.res.values;

/** Resource ids the code reads through IdRes (generated from its callers). */
public final class IdRes {
    public static final int loadingBackground = com.ss.android.res.R.drawable.loading_background;
    public static final int progressBarDrawable = com.ss.android.res.R.drawable.progress_bar_drawable;
    public static final int toast_icon = com.ss.android.res.R.drawable.toast_icon;
}
