/*
 * Copies eleven view ids from com.ss.android.res.R.id for the callers in this package.
 */
package com.ss.android.resource.detail;

/** Resource ids the code reads through IdRes (generated from its callers). */
public final class IdRes {
    /**
     * The four address_ ids share their prefix with the address_ fields of DrawableRes2, but these
     * are R.id view ids, not drawables.
     */
    public static final int address_cancel = com.ss.android.res.R.id.address_cancel;
    public static final int address_clear = com.ss.android.res.R.id.address_clear;
    public static final int address_divider = com.ss.android.res.R.id.address_divider;
    public static final int address_edit = com.ss.android.res.R.id.address_edit;
    public static final int delete_view = com.ss.android.res.R.id.delete_view;
    public static final int detail_fragment_container = com.ss.android.res.R.id.detail_fragment_container;
    public static final int error_view = com.ss.android.res.R.id.error_view;
    public static final int root_view = com.ss.android.res.R.id.root_view;
    public static final int swipe_overlay = com.ss.android.res.R.id.swipe_overlay;
    /**
     * title_bar holds the same R.id.title_bar value as resource.table.IdRes.title_bar.
     */
    public static final int title_bar = com.ss.android.res.R.id.title_bar;
    public static final int tool_bar = com.ss.android.res.R.id.tool_bar;
}
