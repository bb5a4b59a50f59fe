package com.ss.android.wendaui.res;

/** Resource ids the code reads through DrawableRes2 (generated from its callers). */
public final class DrawableRes2 {
    public static final int ask_icon = com.ss.android.res.R.drawable.ask_icon;
    public static final int question_icon = com.ss.android.res.R.drawable.question_icon;
}
