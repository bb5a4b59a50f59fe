package com.ss.android.resource.detail;

/** Resource ids the code reads through ColorRes (generated from its callers). */
public final class ColorRes {
    public static final int address_text = com.ss.android.res.R.color.address_text;
    public static final int detail_background = com.ss.android.res.R.color.detail_background;
    public static final int status_bar = com.ss.android.res.R.color.status_bar;
}
