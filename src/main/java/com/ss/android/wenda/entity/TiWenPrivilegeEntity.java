package com.ss.android.wenda.entity;

/** Whether the user may ask a question. */
public class TiWenPrivilegeEntity {
    public int err_no;
    public String err_tips;
    public boolean can_ask;
    public boolean has_privilege;
}
