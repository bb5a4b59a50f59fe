package com.ss.android.model;

/**
 * A user action queued for the server: either an item action (dislike ...) on an item, or a
 * request to an action url, sent by the batch service with its params (method 1 = POST of the
 * params, else GET) and retried a few times.
 */
public class ActionRecord {
    public int type;
    public String action;
    public String key;
    public FeedItemRef item;
    public int cellCategory;
    public long timestamp;

    public String url;
    public int method;
    /** The request params as a JSON object string. */
    public String params;
    public int retryCount;

    /** An action on an item. */
    public ActionRecord(String action, FeedItemRef item, int cellCategory, long timestamp, String params) {
        this.action = action;
        this.item = item;
        this.cellCategory = cellCategory;
        this.timestamp = timestamp;
        this.params = params;
    }

    /** An action of a type on what the key names. */
    public ActionRecord(int type, String key, long timestamp) {
        this.type = type;
        this.key = key;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "ActionRecord{type=" + type + ", action=" + action + ", key=" + key + ", url=" + url
                + ", method=" + method + ", retry=" + retryCount + ", time=" + timestamp + "}";
    }
}
