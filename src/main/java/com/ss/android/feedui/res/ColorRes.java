package com.ss.android.feedui.res;

/** Resource ids the code reads through ColorRes (generated from its callers). */
public final class ColorRes {
    public static final int activeStyle = com.ss.android.res.R.color.active_style;
    public static final int failedStyle = com.ss.android.res.R.color.failed_style;
    public static final int progressIcon = com.ss.android.res.R.color.progress_icon;
    public static final int successStyle = com.ss.android.res.R.color.success_style;
}
