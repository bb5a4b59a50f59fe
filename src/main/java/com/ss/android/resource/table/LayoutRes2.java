/*
 * Copies five layout resource ids from com.ss.android.res.R.layout. Each can be passed to a
 * LayoutInflater or to setContentView to build the view tree it names.
 */
package com.ss.android.resource.table;

/** Resource ids the code reads through LayoutRes2 (generated from its callers). */
public final class LayoutRes2 {
    public static final int answer_list_activity = com.ss.android.res.R.layout.answer_list_activity;
    public static final int answer_list_blank = com.ss.android.res.R.layout.answer_list_blank;
    public static final int answer_list_fragment = com.ss.android.res.R.layout.answer_list_fragment;
    public static final int answer_list_header = com.ss.android.res.R.layout.answer_list_header;
    public static final int question_header = com.ss.android.res.R.layout.question_header;
}
