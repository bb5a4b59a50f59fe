package com.ss.android.article.base.feature.update.model;

/**
 * An item of a list page as it is kept in the cache: its JSON with the list fields around it.
 */
public class ItemRecord {
    public final long id;
    public long cursor;
    public long createTime;
    public String extra;
    public long fetchTime;
    public String json;

    public ItemRecord(long id) {
        this.id = id;
    }
}
