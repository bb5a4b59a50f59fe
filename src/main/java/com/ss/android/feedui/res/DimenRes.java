package com.ss.android.feedui.res;

/** Resource ids the code reads through DimenRes (generated from its callers). */
public final class DimenRes {
    public static final int infoBottomMargin = com.ss.android.res.R.dimen.info_bottom_margin;
    public static final int infoTopMargin = com.ss.android.res.R.dimen.info_top_margin;
    public static final int titleBottomMargin = com.ss.android.res.R.dimen.title_bottom_margin;
}
