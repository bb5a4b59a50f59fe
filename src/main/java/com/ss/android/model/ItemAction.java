package com.ss.android.model;

/** A user action (digg, favorite ...) on an item, kept until the batch service has sent it. */
public class ItemAction {
    public FeedItemRef item;
    public int actionType;
    /** When the action was taken, in ms. */
    public long time;

}
