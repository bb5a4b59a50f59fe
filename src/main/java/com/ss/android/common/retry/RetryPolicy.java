package com.ss.android.common.retry;

/**
 * What the feed query may do when an answer fails or its signature does not match: retry at once
 * from the cache, retry on the network, or accept and report the answer.
 */
public class RetryPolicy {
    private static volatile boolean quickRetryAllowed = true;
    private static volatile boolean retryAllowed = true;
    private static volatile boolean reportAllowed = true;

    public static boolean isQuickRetryAllowed() {
        return quickRetryAllowed;
    }

    public static boolean isRetryAllowed() {
        return retryAllowed;
    }

    public static boolean isReportAllowed() {
        return reportAllowed;
    }
}
