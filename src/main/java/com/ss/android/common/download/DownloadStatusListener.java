package com.ss.android.common.download;

/**
 * Hears about one download: when it was created, and each change of its status or progress.
 */
public interface DownloadStatusListener {
    void onDownloadCreated(long downloadId);

    void onDownloadStatusChanged(DownloadInfo info, int status, long totalBytes, long currentBytes, long speed);
}
