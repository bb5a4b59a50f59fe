package com.ss.android.ui.res;

/** Resource ids the code reads through LayoutRes (generated from its callers). */
public final class LayoutRes {
    public static final int search_nav = com.ss.android.res.R.layout.search_nav;
}
