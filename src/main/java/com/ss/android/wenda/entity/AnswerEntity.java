/*
 * Plain holder of one answer's data, with public fields and no logic; the abstract, author, share
 * data and privilege each sit in their own entity object, and the rest are counts, flags and
 * strings.
 */
package com.ss.android.wenda.entity;

import com.ss.android.wenda.model.UserPrivilege;

/** An answer as the server sends it. */
public class AnswerEntity {
    public String ansid;
    public String content;
    public String ans_url;
    public long create_time;
    public int digg_count;
    public boolean is_digg;
    public int bury_count;
    public boolean is_buryed;
    public boolean is_show_bury;
    public int read_count;
    public AbstractEntity content_abstract;
    public UserEntity user;
    public ShareDataEntity share_data;
    public UserPrivilege privilege;
    public String schema;
}
