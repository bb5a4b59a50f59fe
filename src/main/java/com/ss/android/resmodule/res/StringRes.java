package com.ss.android.resmodule.res;

/** Resource ids the code reads through StringRes (generated from its callers). */
public final class StringRes {
    public static final int k = com.ss.android.res.R.string.resmodule_k;
}
