package com.ss.android.update;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the update SDK. No update service can be reached here, so a check always ends with
 * the installed version as the latest one; the listener is told each time a check ends.
 */
public class UpdateHelper {
    private static UpdateHelper sInstance;
    private UpdateListener listener;

    public static synchronized UpdateHelper getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateHelper();
        }
        return sInstance;
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public void startCheck() {
        if (listener != null) {
            listener.onUpdateStatusChanged();
        }
    }

    /**
     * The stand-in's check ends at once, so there is nothing to stop.
     */
    public void stopCheck() {
    }

    /**
     * Seconds to wait after a check before the update hint may be shown.
     */
    public int getCheckDelaySeconds() {
        return 0;
    }

    public boolean isUpdateAvailable() {
        return false;
    }

    public int getLatestVersion() {
        return 0;
    }

    public boolean isForceUpdate() {
        return false;
    }

    public boolean isPreDownload() {
        return false;
    }

    public int getPreDownloadDelayDays() {
        return 0;
    }

    public long getPreDownloadDelaySecond() {
        return -1L;
    }

    public File getPreDownloadedFile() {
        return null;
    }

    public void startPreDownload() {
    }

    public void showUpdateDialog(Context context, boolean fromHint) {
    }

    public interface UpdateListener {
        void onUpdateStatusChanged();
    }
}
