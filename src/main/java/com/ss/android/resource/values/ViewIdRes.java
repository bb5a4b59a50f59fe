package com.ss.android.resource.values;

/** Resource ids the code reads through ViewIdRes (generated from its callers). */
public final class ViewIdRes {
    public static final int dislike_btn = com.ss.android.res.R.id.dislike_btn;
}
