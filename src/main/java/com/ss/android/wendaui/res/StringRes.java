package com.ss.android.wendaui.res;

/** Resource ids the code reads through StringRes (generated from its callers). */
public final class StringRes {
    public static final int answer_count_format = com.ss.android.res.R.string.answer_count_format;
    public static final int ask_question = com.ss.android.res.R.string.ask_question;
    public static final int no_answer = com.ss.android.res.R.string.no_answer;
}
