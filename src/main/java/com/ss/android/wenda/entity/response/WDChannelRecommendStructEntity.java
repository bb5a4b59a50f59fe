package com.ss.android.wenda.entity.response;

/** channel_data of a question page: the row that opens the folded answers. */
public class WDChannelRecommendStructEntity {
    public String open_url;
    public int pos;
    public String text;
}
