package com.ss.android.resource.id;

/** Resource ids the code reads through IdRes (generated from its callers). */
public final class IdRes {
    public static final int action_cell_tag = com.ss.android.res.R.id.action_cell_tag;
}
