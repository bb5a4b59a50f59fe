package com.ss.android.resource.table;

/** Resource ids the code reads through StringRes (generated from its callers). */
public final class StringRes {
    public static final int no_more_content = com.ss.android.res.R.string.no_more_content;
    public static final int no_network = com.ss.android.res.R.string.no_network;
    public static final int question_deleted = com.ss.android.res.R.string.question_deleted;
    public static final int retry = com.ss.android.res.R.string.retry;
    public static final int share_title = com.ss.android.res.R.string.share_title;
}
