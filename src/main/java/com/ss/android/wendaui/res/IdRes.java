/*
 * Gathers view ids from the shared com.ss.android.res R class into constants of this package, so
 * that callers can refer to them without importing that R class. Each field copies the R.id value
 * with the same name and holds no other logic. The class has only static fields. To add an id, add
 * one more line of the same form.
 */
package com.ss.android.wendaui.res;

/** Resource ids the code reads through IdRes (generated from its callers). */
public final class IdRes {
    /**
     * Each name copies the R.id field it matches, so a name missing from R makes this class fail
     * to compile.
     */
    public static final int action_text = com.ss.android.res.R.id.action_text;
    public static final int panel_title = com.ss.android.res.R.id.panel_title;
    public static final int search_back = com.ss.android.res.R.id.search_back;
    public static final int search_bar = com.ss.android.res.R.id.search_bar;
    public static final int search_button = com.ss.android.res.R.id.search_button;
    public static final int search_clear = com.ss.android.res.R.id.search_clear;
    public static final int search_content = com.ss.android.res.R.id.search_content;
    public static final int search_footer = com.ss.android.res.R.id.search_footer;
    public static final int search_header = com.ss.android.res.R.id.search_header;
    public static final int search_icon = com.ss.android.res.R.id.search_icon;
    public static final int search_input = com.ss.android.res.R.id.search_input;
    public static final int search_result_container = com.ss.android.res.R.id.search_result_container;
    public static final int search_suggestion_panel = com.ss.android.res.R.id.search_suggestion_panel;
    public static final int suggestion_divider = com.ss.android.res.R.id.suggestion_divider;
    public static final int suggestion_footer = com.ss.android.res.R.id.suggestion_footer;
    public static final int suggestion_icon = com.ss.android.res.R.id.suggestion_icon;
    public static final int suggestion_title = com.ss.android.res.R.id.suggestion_title;
    public static final int tag_position = com.ss.android.res.R.id.tag_position;
}
