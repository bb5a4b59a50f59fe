/*
 * Copies fifteen view ids from com.ss.android.res.R.id, so code in this package can refer to its
 * views by these names.
 */
package com.ss.android.resource.base;

/** Resource ids the code reads through Ids (generated from its callers). */
public final class Ids {
    public static final int ad_container = com.ss.android.res.R.id.ad_container;
    /**
     * ad_text here is an R.id view id. Colors.ad_text in this package has the same name but is an
     * R.color id, so the two are not interchangeable.
     */
    public static final int ad_text = com.ss.android.res.R.id.ad_text;
    public static final int back_view = com.ss.android.res.R.id.back_view;
    public static final int bottom_bar = com.ss.android.res.R.id.bottom_bar;
    public static final int close_button = com.ss.android.res.R.id.close_button;
    public static final int detail_stub = com.ss.android.res.R.id.detail_stub;
    public static final int divider = com.ss.android.res.R.id.divider;
    public static final int header_layout = com.ss.android.res.R.id.header_layout;
    public static final int hide_ad_tag = com.ss.android.res.R.id.hide_ad_tag;
    public static final int immersive_tag = com.ss.android.res.R.id.immersive_tag;
    public static final int night_view = com.ss.android.res.R.id.night_view;
    public static final int share_button = com.ss.android.res.R.id.share_button;
    public static final int share_view = com.ss.android.res.R.id.share_view;
    /**
     * slide_text is a view id as well. Colors.slide_text has the same name but is a color id.
     */
    public static final int slide_text = com.ss.android.res.R.id.slide_text;
    public static final int title_bar_container = com.ss.android.res.R.id.title_bar_container;
}
