package com.ss.android.article.share.entity;

/**
 * One entry shown on a share panel, or the content the panel shares (content, url). id is the
 * entry's item id (ShareAction or Action), which taps are dispatched on.
 */
public class ShareItem {
    public int id;
    public int iconId;
    public int textId;
    public String text;
    public String iconUrl;
    public boolean selected;
    public String statLabel;
    public Object extra;
    public Object snapshot;
    public Object source;
    public String content;
    public String url;
}
