package com.ss.android.newmedia.adbrowser;

import android.app.Activity;

import com.ss.android.common.download.DownloadInfo;
import com.ss.android.common.download.DownloadStatusListener;

/**
 * Follows the landing page's app download and shows each change on the page's download button.
 */
class DownloadHolder implements DownloadStatusListener {
    final BrowserFactory host;
    long downloadId = -1;

    DownloadHolder(BrowserFactory host) {
        this.host = host;
    }

    /**
     * The button's states: 1 running (pending too), 2 paused, 3 finished (successful or failed).
     */
    static int toEvent(int downloadStatus) {
        switch (downloadStatus) {
            case 1:
            case 2:
                return 1;
            case 4:
                return 2;
            case 8:
            case 16:
                return 3;
            default:
                return 0;
        }
    }

    @Override
    public void onDownloadCreated(long id) {
        downloadId = id;
    }

    @Override
    public void onDownloadStatusChanged(DownloadInfo info, int status, long totalBytes, long currentBytes, long speed) {
        Activity activity = host.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new DownloadProgressUpdater(this, info, toEvent(status), totalBytes, currentBytes));
        }
    }
}
