package com.ss.android.common.net;

/**
 * Milliseconds of one request's phases: sent, first byte back, body read, done; recycleCount is
 * how many pooled connections it reused. The transport fills them once init() has turned it on.
 */
public class RequestTimingStats {
    private static volatile boolean enabled;

    public long requestStart;
    public long responseBack;
    public long completeReadResponse;
    public long requestEnd;
    public int recycleCount;

    public static void init() {
        enabled = true;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
