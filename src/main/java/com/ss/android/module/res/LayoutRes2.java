package com.ss.android.module.res;

/** Resource ids the code reads through LayoutRes2 (generated from its callers). */
public final class LayoutRes2 {
    public static final int thumb_item = com.ss.android.res.R.layout.thumb_item;
}
