package com.ss.android.model;

/** The ids that name one feed item in requests and events; every item carries them. */
public class FeedItemRef {
    public final long groupId;
    public long itemId;
    public int aggrType;

    public FeedItemRef(long groupId, long itemId, int aggrType) {
        this.groupId = groupId;
        this.itemId = itemId;
        this.aggrType = aggrType;
    }
}
