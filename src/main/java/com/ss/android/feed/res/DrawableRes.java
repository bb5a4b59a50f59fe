package com.ss.android.feed.res;

/** Resource ids the code reads through DrawableRes (generated from its callers). */
public final class DrawableRes {
    public static final int section_background = com.ss.android.res.R.drawable.section_background;
}
