package com.ss.android.res.values;

/** Resource ids the code reads through StringRes (generated from its callers). */
public final class StringRes {
    public static final int defaultStatus = com.ss.android.res.R.string.default_status;
    public static final int platform_list_format = com.ss.android.res.R.string.platform_list_format;
    public static final int platform_separator = com.ss.android.res.R.string.platform_separator;
}
