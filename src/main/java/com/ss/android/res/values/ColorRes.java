package com.ss.android.res.values;

/** Resource ids the code reads through ColorRes (generated from its callers). */
public final class ColorRes {
    public static final int defaultTextColor = com.ss.android.res.R.color.default_text_color;
    public static final int extraTextColor = com.ss.android.res.R.color.extra_text_color;
    public static final int textColor = com.ss.android.res.R.color.text_color;
    public static final int videoLoadingColor = com.ss.android.res.R.color.video_loading_color;
}
