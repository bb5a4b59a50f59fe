package com.ss.android.feed.res;

/** Resource ids the code reads through StringRes (generated from its callers). */
public final class StringRes {
    public static final int day_before_yesterday = com.ss.android.res.R.string.day_before_yesterday;
    public static final int follow_entity_error = com.ss.android.res.R.string.follow_entity_error;
    public static final int follow_user_error = com.ss.android.res.R.string.follow_user_error;
    public static final int today = com.ss.android.res.R.string.today;
    public static final int yesterday = com.ss.android.res.R.string.yesterday;
}
