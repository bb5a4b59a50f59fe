package com.ss.android.resmodule.res;

/** Resource ids the code reads through LayoutRes2 (generated from its callers). */
public final class LayoutRes2 {
    public static final int next_answer_layout = com.ss.android.res.R.layout.next_answer_layout;
}
