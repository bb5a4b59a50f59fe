package com.ss.android.wenda.model.response;

/**
 * The row of a question page that leads to its folded answers: its text, the list position it
 * goes at and the link it opens.
 */
public class ChannelRecommendStruct {
    public String openUrl;
    public int pos;
    public String text;
}
