package com.ss.android.ui.res;

/** Resource ids the code reads through DimenRes (generated from its callers). */
public final class DimenRes {
    public static final int search_input_height = com.ss.android.res.R.dimen.search_input_height;
}
