package com.ss.android.resources.base;

/** Resource ids the code reads through ViewIdRes (generated from its callers). */
public final class ViewIdRes {
    public static final int background = com.ss.android.res.R.id.background;
    public static final int icon = com.ss.android.res.R.id.icon;
    public static final int title = com.ss.android.res.R.id.title;
}
