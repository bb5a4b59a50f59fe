package com.ss.android.resmodule.res;

/** Resource ids the code reads through IdRes (generated from its callers). */
public final class IdRes {
    public static final int next_answer_divider = com.ss.android.res.R.id.next_answer_divider;
    public static final int next_answer_text = com.ss.android.res.R.id.next_answer_text;
    public static final int all_answers_text = com.ss.android.res.R.id.all_answers_text;
}
