package com.ss.android.newmedia.download;

import android.content.Context;

/**
 * Receives the download module's events in the app's config queue.
 */
public class DownloadEventSink {
    final Context context;

    public DownloadEventSink(Context context) {
        this.context = context;
    }
}
