package com.ss.android.wenda.entity;

/** share_data of a question or an answer, as the server sends it. */
public class ShareDataEntity {
    public String title;
    public String content;
    public String image_url;
    public String share_url;
}
