package com.ss.android.feed.res;

/** Resource ids the code reads through IdRes (generated from its callers). */
public final class IdRes {
    public static final int section_background = com.ss.android.res.R.id.section_background;
    public static final int section_container = com.ss.android.res.R.id.section_container;
    public static final int section_count = com.ss.android.res.R.id.section_count;
    public static final int section_date = com.ss.android.res.R.id.section_date;
    public static final int tag_feed_cell = com.ss.android.res.R.id.tag_feed_cell;
}
