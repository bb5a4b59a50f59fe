package com.ss.android.article.base.feature.subscribe.model;

import com.ss.android.article.common.share.entry.EntryItem;

/**
 * What SubscribeManager tells its listeners. type: 1 the subscription list changed (or failed to
 * load: errorCode), 2 the directory's groups changed, 3 a subscribe/unsubscribe request ended,
 * 4 a group's entries, 5 the list was checked and is unchanged. data is the entry (or list) the
 * result is about.
 */
public class SubscribeResult {
    public static final int TYPE_LIST = 1;
    public static final int TYPE_GROUPS = 2;
    public static final int TYPE_ACTION = 3;
    public static final int TYPE_GROUP_ENTRIES = 4;
    public static final int TYPE_UNCHANGED = 5;

    public int type;
    public int errorCode;
    public Object data;
    public long entryId;
    public long groupId;
    /**
     * 1: an entry was put at the top of the list, scroll up to it.
     */
    public int refreshFlag;

    private SubscribeResult(int type, int errorCode, Object data) {
        this.type = type;
        this.errorCode = errorCode;
        this.data = data;
    }

    public static SubscribeResult obtain(int errorCode) {
        return new SubscribeResult(TYPE_LIST, errorCode, null);
    }

    public static SubscribeResult obtain() {
        return new SubscribeResult(TYPE_UNCHANGED, 0, null);
    }

    public static SubscribeResult obtainEmpty() {
        return new SubscribeResult(TYPE_GROUPS, 0, null);
    }

    /**
     * An entry read again (from the local store or the server); item may be null.
     */
    public static SubscribeResult obtain(EntryItem item) {
        SubscribeResult result = new SubscribeResult(TYPE_LIST, 0, item);
        if (item != null) {
            result.entryId = item.mId;
        }
        return result;
    }

    /**
     * The end of a subscribe or unsubscribe request for item.
     */
    public static SubscribeResult obtain(EntryItem item, int errorCode) {
        SubscribeResult result = new SubscribeResult(TYPE_ACTION, errorCode, item);
        result.entryId = item.mId;
        return result;
    }
}
