package com.ss.android.resources.base;

/** Resource ids the code reads through IdRes (generated from its callers). */
public final class IdRes {
    public static final int actionBackgroundComplete = com.ss.android.res.R.drawable.action_background_complete;
    public static final int actionBackgroundFailed = com.ss.android.res.R.drawable.action_background_failed;
    public static final int actionIcon = com.ss.android.res.R.drawable.action_icon;
    public static final int titleIcon = com.ss.android.res.R.drawable.title_icon;
}
