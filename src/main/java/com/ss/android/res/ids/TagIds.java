package com.ss.android.res.ids;

/** Resource ids the code reads through TagIds (generated from its callers). */
public final class TagIds {
    public static final int markFlag = com.ss.android.res.R.id.mark_flag;
    public static final int suppressFlag = com.ss.android.res.R.id.suppress_flag;
}
