package com.ss.android.resource.values;

/** Resource ids the code reads through ViewIds (generated from its callers). */
public final class ViewIds {
    public static final int image_info_tag = com.ss.android.res.R.id.image_info_tag;
}
