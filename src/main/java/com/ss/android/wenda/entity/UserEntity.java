package com.ss.android.wenda.entity;

/** The author of a question or an answer. */
public class UserEntity {
    public String user_id;
    public String uname;
    public String avatar_url;
    public String user_intro;
    public int is_verify;
}
