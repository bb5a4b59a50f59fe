package com.ss.android.resmodule.res;

/** Resource ids the code reads through ColorRes (generated from its callers). */
public final class ColorRes {
    public static final int l = com.ss.android.res.R.color.resmodule_l;
    public static final int m = com.ss.android.res.R.color.resmodule_m;
    public static final int n = com.ss.android.res.R.color.resmodule_n;
    public static final int p = com.ss.android.res.R.color.resmodule_p;
    public static final int s = com.ss.android.res.R.color.resmodule_s;
    public static final int t = com.ss.android.res.R.color.resmodule_t;
}
