package com.ss.android.common.download;

/**
 * The state of one download of the system download manager: its id, status (the
 * android.app.DownloadManager STATUS_* values: 1 pending, 2 running, 4 paused, 8 done, 16
 * failed), progress and local file.
 */
public class DownloadInfo {
    public long id = -1;
    public int status;
    public long currentBytes;
    public long totalBytes;
    public String fileName;
    public String packageName;
    public String url;
}
