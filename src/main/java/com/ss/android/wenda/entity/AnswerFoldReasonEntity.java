package com.ss.android.wenda.entity;

/** Why some answers of a question are folded, and the page that explains it. */
public class AnswerFoldReasonEntity {
    public String open_url;
    public String title;
}
