package com.ss.android.wenda.entity;

/** The ask privilege as the search screen reads it. */
public class TiWenPrivilegeResponse {
    public int mErrNo;
    public String mErrTips;
    public boolean mCanAsk;
    public boolean mHasPrivilege;
}
