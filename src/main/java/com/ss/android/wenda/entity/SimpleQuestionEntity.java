package com.ss.android.wenda.entity;

/** A question in a list of similar questions. */
public class SimpleQuestionEntity {
    public String qid;
    public String title;
    public String schema;
    public int ans_count;
}
