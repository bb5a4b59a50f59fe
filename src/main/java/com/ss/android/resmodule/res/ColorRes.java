/*
 * Copies six color resource ids from com.ss.android.res.R.color. Each value is an id to resolve
 * into a color, not a color itself.
 */
package com.ss.android.resmodule.res;

/** Resource ids the code reads through ColorRes (generated from its callers). */
public final class ColorRes {
    public static final int next_answer_background = com.ss.android.res.R.color.next_answer_background;
    /**
     * IdRes.next_answer_divider in this package has the same name, but it is an R.id view id and
     * this is an R.color id.
     */
    public static final int next_answer_divider = com.ss.android.res.R.color.next_answer_divider;
    public static final int multi_style_question_text = com.ss.android.res.R.color.multi_style_question_text;
    public static final int multi_style_answer_text = com.ss.android.res.R.color.multi_style_answer_text;
    public static final int next_answer_text = com.ss.android.res.R.color.next_answer_text;
    public static final int next_answer_text_disabled = com.ss.android.res.R.color.next_answer_text_disabled;
}
