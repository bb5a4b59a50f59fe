package com.ss.android.wendaui.res;

/** Resource ids the code reads through LayoutRes2 (generated from its callers). */
public final class LayoutRes2 {
    public static final int search_fragment = com.ss.android.res.R.layout.search_fragment;
    public static final int search_suggestion_item = com.ss.android.res.R.layout.search_suggestion_item;
}
