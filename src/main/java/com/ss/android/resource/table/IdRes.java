/*
 * Copies eighteen view ids from com.ss.android.res.R.id for the callers in this package. Each is
 * an id to look a view up by, not a view.
 */
package com.ss.android.resource.table;

/** Resource ids the code reads through IdRes (generated from its callers). */
public final class IdRes {
    public static final int answer_count = com.ss.android.res.R.id.answer_count;
    public static final int answer_header_button = com.ss.android.res.R.id.answer_header_button;
    /**
     * The answer_header_ fields here are view ids. ColorRes in this package has answer_header_text
     * and answer_header_sub_text under the same names, but as color ids.
     */
    public static final int answer_header_layout = com.ss.android.res.R.id.answer_header_layout;
    public static final int answer_header_sub_text = com.ss.android.res.R.id.answer_header_sub_text;
    public static final int answer_header_text = com.ss.android.res.R.id.answer_header_text;
    public static final int answer_header_title = com.ss.android.res.R.id.answer_header_title;
    public static final int concern_tags = com.ss.android.res.R.id.concern_tags;
    public static final int fold_answer_entry = com.ss.android.res.R.id.fold_answer_entry;
    public static final int fold_divider = com.ss.android.res.R.id.fold_divider;
    public static final int fold_reason_layout = com.ss.android.res.R.id.fold_reason_layout;
    /**
     * footer_text and footer_sub_text are view ids. ColorRes in this package also has footer_text,
     * as a color id.
     */
    public static final int footer_sub_text = com.ss.android.res.R.id.footer_sub_text;
    public static final int footer_text = com.ss.android.res.R.id.footer_text;
    public static final int fragment_container = com.ss.android.res.R.id.fragment_container;
    public static final int header_root = com.ss.android.res.R.id.header_root;
    public static final int question_desc = com.ss.android.res.R.id.question_desc;
    public static final int question_title = com.ss.android.res.R.id.question_title;
    public static final int thumb_grid = com.ss.android.res.R.id.thumb_grid;
    /**
     * title_bar holds the same R.id.title_bar value as resource.detail.IdRes.title_bar.
     */
    public static final int title_bar = com.ss.android.res.R.id.title_bar;
}
