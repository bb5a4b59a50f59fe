package com.ss.android.common.util;

/** Where the shared libraries' events go: the app's {@link EventReporter.Listener}. */
public class LogUtils {

    private static volatile EventReporter.Listener sLogger;

    public static void setLogger(EventReporter.Listener logger) {
        sLogger = logger;
    }
}
