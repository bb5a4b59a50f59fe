package com.ss.android.module.res;

/** Resource ids the code reads through StringRes (generated from its callers). */
public final class StringRes {
    public static final int already_bury = com.ss.android.res.R.string.already_bury;
    public static final int already_digg = com.ss.android.res.R.string.already_digg;
    public static final int bury_text = com.ss.android.res.R.string.bury_text;
    public static final int digg_text = com.ss.android.res.R.string.digg_text;
}
