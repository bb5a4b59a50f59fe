package com.ss.android.wenda.entity;

/** A topic a question is filed under. */
public class ConcernTagEntity {
    public String concern_id;
    public String name;
    public String schema;
}
