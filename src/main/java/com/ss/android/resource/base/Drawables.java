package com.ss.android.resource.base;

/** Resource ids the code reads through Drawables (generated from its callers). */
public final class Drawables {
    public static final int header_background = com.ss.android.res.R.drawable.header_background;
    public static final int ic_close = com.ss.android.res.R.drawable.ic_close;
    public static final int ic_share = com.ss.android.res.R.drawable.ic_share;
    public static final int slide_text_background = com.ss.android.res.R.drawable.slide_text_background;
}
