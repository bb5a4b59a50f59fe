package com.ss.android.article.base.res;

/** Resource ids the code reads through DrawableRes (generated from its callers). */
public final class DrawableRes {
    public static final int back_icon = com.ss.android.res.R.drawable.back_icon;
    public static final int menu_icon = com.ss.android.res.R.drawable.menu_icon;
    public static final int search_bg = com.ss.android.res.R.drawable.search_bg;
    public static final int search_bg_new_arch = com.ss.android.res.R.drawable.search_bg_new_arch;
}
