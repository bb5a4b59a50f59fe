package com.ss.android.newmedia.feedback;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the app remembers of the user's feedback: the time of the newest reply the user has seen
 * (and of the newest message at all).
 */
public class FeedbackStore {
    private static FeedbackStore sInstance;
    private final SharedPreferences prefs;

    private FeedbackStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("feedback_store", Context.MODE_PRIVATE);
    }

    public static synchronized FeedbackStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FeedbackStore(context);
        }
        return sInstance;
    }

    public long getLastFeedbackTime(boolean reply) {
        return prefs.getLong(reply ? "last_reply_time" : "last_time", 0L);
    }

    /**
     * Only moves forward.
     */
    public void setLastFeedbackTime(boolean reply, long time) {
        if (time > getLastFeedbackTime(reply)) {
            prefs.edit().putLong(reply ? "last_reply_time" : "last_time", time).apply();
        }
    }
}
