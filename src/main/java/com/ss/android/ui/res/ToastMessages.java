package com.ss.android.ui.res;

/** Resource ids the code reads through ToastMessages (generated from its callers). */
public final class ToastMessages {
    public static final int albumCountIcon = com.ss.android.res.R.drawable.album_count_icon;
    public static final int albumTagBackground = com.ss.android.res.R.drawable.album_tag_background;
    public static final int ic_error = com.ss.android.res.R.drawable.ic_error;
    public static final int ic_favor = com.ss.android.res.R.drawable.ic_favor;
}
