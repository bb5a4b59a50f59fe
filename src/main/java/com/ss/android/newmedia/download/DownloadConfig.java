/*
 * Keeps one process-wide instance, built by the first get call under the class lock with that
 * caller's application context; later calls return it whatever context they pass.
 */
package com.ss.android.newmedia.download;

import android.content.Context;

/**
 * The download module's entry in the app's miscellaneous config queue.
 */
public class DownloadConfig {
    private static DownloadConfig sInstance;
    final Context context;

    private DownloadConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadConfig get(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadConfig(context);
        }
        return sInstance;
    }
}
