package com.bytedance.article.common.metrics;

/**
 * Callbacks from the app log.
 */
public class AppLogCallbacks {
    public interface Listener {
        /**
         * The app log has its device id and can report.
         */
        void onAppLogReady();
    }
}
