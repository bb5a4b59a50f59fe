package com.ss.android.ui.res;

/** Resource ids the code reads through Strings (generated from its callers). */
public final class Strings {
    public static final int videoCountSuffix = com.ss.android.res.R.string.video_count_suffix;
}
