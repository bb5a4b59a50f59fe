package com.ss.android.resource.base;

/** Resource ids the code reads through Strings (generated from its callers). */
public final class Strings {
    public static final int ad_page_title = com.ss.android.res.R.string.ad_page_title;
    public static final int album_page_title = com.ss.android.res.R.string.album_page_title;
}
