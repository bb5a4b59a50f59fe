/*
 * Copies view ids from the shared resource class into constants of the same names, so callers in
 * this package read them through FeedViewIds.
 */
package com.ss.android.article.base.res;

/** Resource ids the code reads through FeedViewIds (generated from its callers). */
public final class FeedViewIds {
    public static final int back_icon = com.ss.android.res.R.id.back_icon;
    public static final int browser_container = com.ss.android.res.R.id.browser_container;
    public static final int divider = com.ss.android.res.R.id.divider;
    public static final int header_bar = com.ss.android.res.R.id.header_bar;
    public static final int menu_icon = com.ss.android.res.R.id.menu_icon;
    public static final int search_icon = com.ss.android.res.R.id.search_icon;
    public static final int title_text = com.ss.android.res.R.id.title_text;
}
