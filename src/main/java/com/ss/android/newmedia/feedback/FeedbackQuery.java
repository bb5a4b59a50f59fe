package com.ss.android.newmedia.feedback;

/**
 * One request of the user's feedback list: the app key, the items wanted (newer than minId or
 * than minTime in seconds, older than maxId; 0 for none), how many, and the kind of query.
 */
public class FeedbackQuery {
    /**
     * The list the feedback screen shows.
     */
    public static final int TYPE_LIST = 1;
    /**
     * The check for replies the user has not seen.
     */
    public static final int TYPE_CHECK = 2;

    public final String appKey;
    public final long minId;
    public final long minTime;
    public final int count;
    public final long maxId;
    public final int queryType;

    public FeedbackQuery(String appKey, long minId, long minTime, int count, long maxId, int queryType) {
        this.appKey = appKey;
        this.minId = minId;
        this.minTime = minTime;
        this.count = count;
        this.maxId = maxId;
        this.queryType = queryType;
    }
}
