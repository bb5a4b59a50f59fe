/*
 * Copies eight color resource ids from com.ss.android.res.R.color. The values are ids, to be
 * resolved into colors before use.
 */
package com.ss.android.resource.table;

/** Resource ids the code reads through ColorRes (generated from its callers). */
public final class ColorRes {
    public static final int answer_header_sub_text = com.ss.android.res.R.color.answer_header_sub_text;
    public static final int answer_header_text = com.ss.android.res.R.color.answer_header_text;
    public static final int answer_title_background = com.ss.android.res.R.color.answer_title_background;
    /**
     * detail_background and status_bar hold the same R.color ids as the fields with those names in
     * resource.detail.ColorRes.
     */
    public static final int detail_background = com.ss.android.res.R.color.detail_background;
    public static final int footer_background = com.ss.android.res.R.color.footer_background;
    public static final int footer_text = com.ss.android.res.R.color.footer_text;
    public static final int list_background = com.ss.android.res.R.color.list_background;
    public static final int status_bar = com.ss.android.res.R.color.status_bar;
}
