package com.ss.android.article.base.stats;

import com.ss.android.article.base.monitor.LaunchMonitor;

/**
 * Launch statistics of the article app.
 */
public class ArticleStats {
    /**
     * Ends the launch stage that StartupTracker marked under the same id.
     */
    public static void reportLaunch(int id) {
        LaunchMonitor.end(id);
    }
}
