package com.ss.android.article.base.res;

/** Resource ids the code reads through FeedLayouts (generated from its callers). */
public final class FeedLayouts {
    public static final int search_header = com.ss.android.res.R.layout.search_header;
}
