/*
 * mark calls LaunchMonitor.start with the id; markFailed calls LaunchMonitor.stop with it.
 */
package com.ss.android.article.base.imageutil;

import com.ss.android.article.base.monitor.LaunchMonitor;

public class StartupTracker {
    public static void mark(int id) {
        LaunchMonitor.start(id);
    }

    public static void markFailed(int id) {
        LaunchMonitor.stop(id);
    }
}
