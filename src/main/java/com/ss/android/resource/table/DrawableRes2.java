package com.ss.android.resource.table;

/** Resource ids the code reads through DrawableRes2 (generated from its callers). */
public final class DrawableRes2 {
    public static final int answer_header_button_background = com.ss.android.res.R.drawable.answer_header_button_background;
    public static final int ic_delete = com.ss.android.res.R.drawable.ic_delete;
    public static final int ic_delete_disabled = com.ss.android.res.R.drawable.ic_delete_disabled;
}
