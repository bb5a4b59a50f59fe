/*
 * Forwards each download event first to a strongly held primary listener and then to a secondary
 * listener held only through a WeakReference, so the secondary can be garbage-collected without
 * being unregistered. The value passed to onDownloadCreated is remembered. When a new secondary is
 * attached, it is replayed at once, so a late listener still learns it.
 */
package com.ss.android.article.base.feature.model;

import com.ss.android.common.download.DownloadInfo;
import com.ss.android.common.download.DownloadStatusListener;

import java.lang.ref.WeakReference;

public class ChainedDownloadListener implements DownloadStatusListener {

    private DownloadStatusListener primaryListener;

    /**
     * Volatile so a replaced reference is seen by other threads. Each callback copies it into a
     * local before calling get.
     */
    private volatile WeakReference<DownloadStatusListener> secondaryListener;

    private long lastProgress;
    private long interval = 0;

    public ChainedDownloadListener(DownloadStatusListener primaryListener, DownloadStatusListener secondaryListener) {
        this(primaryListener, secondaryListener, 0);
    }

    public ChainedDownloadListener(DownloadStatusListener primaryListener, DownloadStatusListener secondaryListener, long interval) {
        this.primaryListener = primaryListener;
        this.secondaryListener = new WeakReference<>(secondaryListener);
        this.interval = interval;
    }

    @Override
    public void onDownloadCreated(long val) {
        if (primaryListener != null) {
            primaryListener.onDownloadCreated(val);
        }
        WeakReference<DownloadStatusListener> ref = secondaryListener;
        DownloadStatusListener secondary = ref != null ? ref.get() : null;
        if (secondary != null) {
            secondary.onDownloadCreated(val);
        }
        // Recorded after both listeners have run. It is 0 until the first call.
        lastProgress = val;
    }

    public void setSecondaryListener(DownloadStatusListener secondaryListener) {
        this.secondaryListener = new WeakReference<>(secondaryListener);
        // The argument must be non-null or this line throws. The replay sends lastProgress, which
        // is 0 if no download was created yet.
        secondaryListener.onDownloadCreated(lastProgress);
    }

    @Override
    public void onDownloadStatusChanged(DownloadInfo downloadInfo, int curStatus, long totalBytes, long currentBytes, long avgSpeed) {
        if (primaryListener != null) {
            primaryListener.onDownloadStatusChanged(downloadInfo, curStatus, totalBytes, currentBytes, avgSpeed);
        }
        WeakReference<DownloadStatusListener> ref = secondaryListener;
        DownloadStatusListener secondary = ref != null ? ref.get() : null;
        if (secondary != null) {
            secondary.onDownloadStatusChanged(downloadInfo, curStatus, totalBytes, currentBytes, avgSpeed);
        }
    }

    public void setInterval(long value) {
        interval = value;
    }

}
