/*
 * Gives view ids from com.ss.android.res.R.id local names equal to their R fields, so callers look
 * views up through IdRes.x. An id only finds a view in a hierarchy inflated from a layout that
 * declares it.
 */
package com.ss.android.module.res;

/** Resource ids the code reads through IdRes (generated from its callers). */
public final class IdRes {
    /**
     * Every entry copies an R.id field of the same name. Adding a name R.id lacks stops
     * compilation, and renaming an id in the res module means renaming it here too.
     */
    public static final int answer_count = com.ss.android.res.R.id.answer_count;
    public static final int bury_anim_view = com.ss.android.res.R.id.bury_anim_view;
    public static final int bury_btn = com.ss.android.res.R.id.bury_btn;
    public static final int concern_tags = com.ss.android.res.R.id.concern_tags;
    public static final int desc_divider = com.ss.android.res.R.id.desc_divider;
    public static final int digg_anim_view = com.ss.android.res.R.id.digg_anim_view;
    public static final int fold_answer_entry = com.ss.android.res.R.id.fold_answer_entry;
    public static final int fold_divider = com.ss.android.res.R.id.fold_divider;
    public static final int fold_reason = com.ss.android.res.R.id.fold_reason;
    public static final int fold_reason_layout = com.ss.android.res.R.id.fold_reason_layout;
    public static final int gif_mark = com.ss.android.res.R.id.gif_mark;
    public static final int header_root = com.ss.android.res.R.id.header_root;
    public static final int long_image_mark = com.ss.android.res.R.id.long_image_mark;
    public static final int question_desc = com.ss.android.res.R.id.question_desc;
    public static final int question_desc_more = com.ss.android.res.R.id.question_desc_more;
    public static final int question_title = com.ss.android.res.R.id.question_title;
    public static final int thumb_grid = com.ss.android.res.R.id.thumb_grid;
    public static final int thumb_image = com.ss.android.res.R.id.thumb_image;
}
