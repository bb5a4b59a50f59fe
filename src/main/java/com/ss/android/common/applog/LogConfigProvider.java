package com.ss.android.common.applog;

/**
 * How AppLog batches its uploads: how many queued events start an upload at once, and how long
 * a smaller queue waits.
 */
public class LogConfigProvider {
    private static final LogConfigProvider INSTANCE = new LogConfigProvider();

    public static LogConfigProvider getInstance() {
        return INSTANCE;
    }

    public int getBatchSize() {
        return 50;
    }

    public long getUploadIntervalMillis() {
        return 30000L;
    }
}
