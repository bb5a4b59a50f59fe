/*
 * Gives color ids from com.ss.android.res.R.color local names equal to their R fields, so code
 * here writes ColorRes.x instead of reaching into R. The values are ids, not colors.
 */
package com.ss.android.module.res;

/** Resource ids the code reads through ColorRes (generated from its callers). */
public final class ColorRes {
    /**
     * A name added here must exist in R.color, or this class does not compile.
     */
    public static final int action_disabled_text = com.ss.android.res.R.color.action_disabled_text;
    public static final int action_normal_text = com.ss.android.res.R.color.action_normal_text;
    public static final int action_selected_text = com.ss.android.res.R.color.action_selected_text;
    public static final int divider = com.ss.android.res.R.color.divider;
    public static final int expand_link_text = com.ss.android.res.R.color.expand_link_text;
    public static final int header_background = com.ss.android.res.R.color.header_background;
    public static final int question_desc_text = com.ss.android.res.R.color.question_desc_text;
    public static final int question_title_text = com.ss.android.res.R.color.question_title_text;
}
