package com.ss.android.feed.res;

/** Resource ids the code reads through LayoutRes (generated from its callers). */
public final class LayoutRes {
    public static final int feed_section_header = com.ss.android.res.R.layout.feed_section_header;
}
