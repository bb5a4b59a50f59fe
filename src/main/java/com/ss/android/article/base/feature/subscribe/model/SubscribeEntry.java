package com.ss.android.article.base.feature.subscribe.model;

import com.ss.android.article.common.share.entry.EntryItem;

/**
 * A card of the "my subscriptions" list: the subscribed entry with the newest item's title, the
 * count of items not yet seen, the NEW mark of a just subscribed entry and the last update time
 * (seconds).
 */
public class SubscribeEntry {
    public final EntryItem entryItem;
    public final long entryId;
    public String description;
    public int unreadCount;
    public boolean markedNew;
    public long updateTime;

    public SubscribeEntry(EntryItem entryItem) {
        this.entryItem = entryItem;
        this.entryId = entryItem.mId;
    }

    @Override
    public String toString() {
        return "SubscribeEntry [entryId=" + entryId + ", unreadCount=" + unreadCount + ", markedNew=" + markedNew + "]";
    }
}
