package com.ss.android.resource.detail;

/** Resource ids the code reads through LayoutRes2 (generated from its callers). */
public final class LayoutRes2 {
    public static final int address_edit_dialog = com.ss.android.res.R.layout.address_edit_dialog;
    public static final int answer_detail_activity = com.ss.android.res.R.layout.answer_detail_activity;
}
