package com.ss.android.article.common.entity.state;

/**
 * What this session knows of an update item's counts and the user's digg (AppData.updateStatMap,
 * by the item's key), so a list shows the latest state after the detail page changed it.
 */
public class ItemActionState {
    public final long id;
    public boolean digged;
    public int diggCount;
    public int forwardCount;
    public int commentCount;

    public ItemActionState(long id) {
        this.id = id;
    }
}
