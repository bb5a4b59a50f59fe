package com.ss.android.resource.base;

/** Resource ids the code reads through Anims (generated from its callers). */
public final class Anims {
    public static final int detail_hide = com.ss.android.res.R.anim.detail_hide;
    public static final int detail_show = com.ss.android.res.R.anim.detail_show;
}
