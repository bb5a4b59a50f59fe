package com.ss.android.res.values;

/** Resource ids the code reads through TagRes (generated from its callers). */
public final class TagRes {
    public static final int imageTag = com.ss.android.res.R.id.image_tag;
}
