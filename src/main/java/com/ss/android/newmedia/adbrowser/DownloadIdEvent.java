/*
 * Message-bus event carrying one download id, posted just before that download's listener is
 * registered.
 */
package com.ss.android.newmedia.adbrowser;

public class DownloadIdEvent {
    public long downloadId;

    public DownloadIdEvent(long id) {
        downloadId = id;
    }
}
