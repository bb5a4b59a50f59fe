/*
 * Keeps an in-memory count of failures per tag in one lazily created shared instance; recording
 * and reading are synchronized on it.
 */
package com.ss.android.common.net;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts failed requests per request tag for this run of the app.
 */
public class RequestFailureTracker {
    private static volatile RequestFailureTracker instance;
    private final Map<String, Integer> failures = new HashMap<String, Integer>();

    public static RequestFailureTracker getInstance(Context context) {
        // Double-checked: the volatile field lets callers skip the lock once the instance exists.
        if (instance == null) {
            synchronized (RequestFailureTracker.class) {
                if (instance == null) {
                    instance = new RequestFailureTracker();
                }
            }
        }
        return instance;
    }

    public synchronized void recordFailure(String tag) {
        // A null tag is counted under "", so null and "" share a count. Example: two
        // recordFailure("feed") calls make getFailureCount("feed") return 2, and an unseen tag
        // returns 0.
        String key = tag != null ? tag : "";
        Integer count = failures.get(key);
        failures.put(key, count == null ? 1 : count + 1);
    }

    public synchronized int getFailureCount(String tag) {
        Integer count = failures.get(tag != null ? tag : "");
        return count == null ? 0 : count;
    }
}
