package com.ss.android.ui.res;

/** Resource ids the code reads through ImageRes (generated from its callers). */
public final class ImageRes {
    public static final int titlebar_cancel = com.ss.android.res.R.drawable.titlebar_cancel;
}
