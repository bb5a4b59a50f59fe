package com.ss.android.feed.res;

/** Resource ids the code reads through ColorRes (generated from its callers). */
public final class ColorRes {
    public static final int section_container = com.ss.android.res.R.color.section_container;
    public static final int section_text = com.ss.android.res.R.color.section_text;
}
