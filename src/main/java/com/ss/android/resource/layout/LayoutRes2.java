package com.ss.android.resource.layout;

/** Resource ids the code reads through LayoutRes2 (generated from its callers). */
public final class LayoutRes2 {
    public static final int loadingFailedTips = com.ss.android.res.R.layout.loading_failed_tips;
    public static final int loadingTips = com.ss.android.res.R.layout.loading_tips;
}
