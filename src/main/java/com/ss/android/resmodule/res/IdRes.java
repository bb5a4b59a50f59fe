package com.ss.android.resmodule.res;

/** Resource ids the code reads through IdRes (generated from its callers). */
public final class IdRes {
    public static final int D = com.ss.android.res.R.id.resmodule_d_upper;
    public static final int T = com.ss.android.res.R.id.resmodule_t_upper;
    public static final int g = com.ss.android.res.R.id.resmodule_g;
}
