package com.ss.android.resmodule.res;

/** Resource ids the code reads through StringRes (generated from its callers). */
public final class StringRes {
    public static final int no_next_answer_tip = com.ss.android.res.R.string.no_next_answer_tip;
}
