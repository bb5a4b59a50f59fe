package com.ss.android.feedui.res;

/** Resource ids the code reads through TagRes (generated from its callers). */
public final class TagRes {
    public static final int tagKey = com.ss.android.res.R.id.tag_key;
}
