package com.ss.android.feedui.res;

/** Resource ids the code reads through DrawableRes (generated from its callers). */
public final class DrawableRes {
    public static final int detailFailedIcon = com.ss.android.res.R.drawable.detail_failed_icon;
    public static final int detailSuccessIcon = com.ss.android.res.R.drawable.detail_success_icon;
}
