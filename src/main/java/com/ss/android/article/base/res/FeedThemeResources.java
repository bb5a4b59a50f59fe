package com.ss.android.article.base.res;

/** Resource ids the code reads through FeedThemeResources (generated from its callers). */
public final class FeedThemeResources {
    public static final int divider = com.ss.android.res.R.color.divider;
    public static final int title_bar_bg = com.ss.android.res.R.color.title_bar_bg;
    public static final int title_bar_bg_new_arch = com.ss.android.res.R.color.title_bar_bg_new_arch;
    public static final int title_text = com.ss.android.res.R.color.title_text;
}
