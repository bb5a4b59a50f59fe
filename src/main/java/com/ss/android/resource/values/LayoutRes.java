package com.ss.android.resource.values;

/** Resource ids the code reads through LayoutRes (generated from its callers). */
public final class LayoutRes {
    public static final int wenda_answer_item = com.ss.android.res.R.layout.wenda_answer_item;
}
