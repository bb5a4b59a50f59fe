package com.ss.android.resmodule.res;

/** Resource ids the code reads through LayoutRes2 (generated from its callers). */
public final class LayoutRes2 {
    public static final int o = com.ss.android.res.R.layout.resmodule_o;
}
