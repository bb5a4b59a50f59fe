package com.ss.android.feed.res;

/** Resource ids the code reads through ArrayRes (generated from its callers). */
public final class ArrayRes {
    public static final int week_days = com.ss.android.res.R.array.week_days;
}
