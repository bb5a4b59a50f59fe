package com.bytedance.article.common.trace;

import android.content.Context;

/**
 * Stand-in for the start-up trace SDK (method tracing of the first launch on old devices): it
 * only remembers that tracing was asked for; nothing is recorded.
 */
public class TraceManager {
    private static TraceManager sInstance;

    private volatile boolean started;

    private TraceManager() {
    }

    public static synchronized TraceManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TraceManager();
        }
        return sInstance;
    }

    public void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }
}
