/*
 * Gives callers eight view ids from the shared R class under their R entry names. findViewById
 * with them returns null unless the inflated layout declares those ids.
 */
package com.ss.android.ui.res;

/** Resource ids the code reads through IdRes (generated from its callers). */
public final class IdRes {
    public static final int back = com.ss.android.res.R.id.back;
    public static final int clear_search_keyword = com.ss.android.res.R.id.clear_search_keyword;
    public static final int edit_search_keyword = com.ss.android.res.R.id.edit_search_keyword;
    public static final int search_bar = com.ss.android.res.R.id.search_bar;
    public static final int search_btn = com.ss.android.res.R.id.search_btn;
    public static final int search_cancel = com.ss.android.res.R.id.search_cancel;
    public static final int search_empty_view = com.ss.android.res.R.id.search_empty_view;
    public static final int voice_btn = com.ss.android.res.R.id.voice_btn;
}
