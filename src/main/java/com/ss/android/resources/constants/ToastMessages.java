package com.ss.android.resources.constants;

/** Resource ids the code reads through ToastMessages (generated from its callers). */
public final class ToastMessages {
    public static final int title_icon = com.ss.android.res.R.drawable.title_icon;
}
