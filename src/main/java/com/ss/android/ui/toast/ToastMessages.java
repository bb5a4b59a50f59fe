package com.ss.android.ui.toast;

/** Resource ids the code reads through ToastMessages (generated from its callers). */
public final class ToastMessages {
    public static final int LOAD_FAILED_ICON = com.ss.android.res.R.drawable.load_failed_icon;
}
