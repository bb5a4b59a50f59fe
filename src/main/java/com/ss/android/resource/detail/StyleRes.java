package com.ss.android.resource.detail;

/** Resource ids the code reads through StyleRes (generated from its callers). */
public final class StyleRes {
    public static final int address_dialog = com.ss.android.res.R.style.address_dialog;
}
