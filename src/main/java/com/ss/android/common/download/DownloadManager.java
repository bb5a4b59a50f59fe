/*
 * Wraps android.app.DownloadManager behind one lazily made instance that keeps the application
 * context from the first call that supplies one. Queries turn cursor rows into DownloadInfo
 * objects, and handleStatusClick acts on a tapped download by opening it, installing it or
 * enqueueing it again. registerDownloadListener starts a main-thread poll for each download id.
 * Every 500 ms the poll compares the fresh row with the last one reported and tells listeners of
 * any change in status or bytes, with a speed estimate. Polling ends when no listeners remain, the
 * row is gone, or the download succeeds or fails. The maps have no locking, and the poll reads and
 * writes them on the main thread.
 */
package com.ss.android.common.download;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's view of the system download manager: the state of a download by id or URL, what a
 * tap on a download button does, and listeners told of a download's progress while it runs.
 */
public class DownloadManager {
    /**
     * Milliseconds between polls, and also the divisor in the speed estimate.
     */
    private static final long POLL_INTERVAL = 500;
    private static DownloadManager sInstance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Listeners for each download id. The key's presence is what keeps that id's poll going; when
     * the key is removed, the poll stops at its next run.
     */
    private final Map<Long, List<DownloadStatusListener>> listeners = new HashMap<>();
    /**
     * Extra strings given at registration, carried over to the new id when a failed download is
     * started again.
     */
    private final Map<Long, String> extras = new HashMap<>();
    /**
     * The row last reported for each id, used to detect a change and to work out speed; cleared
     * when polling for the id ends.
     */
    private final Map<Long, DownloadInfo> lastInfo = new HashMap<>();
    /**
     * Kept so that polls, which have no caller context, can still query the system.
     */
    private Context appContext;

    /**
     * Lazy creation under the class lock, so threads that race on the first call still share one
     * instance.
     */
    public static synchronized DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    private android.app.DownloadManager system(Context context) {
        // Only the first non-null context is kept, as its application context; later contexts are
        // ignored. The result is null only while no context has ever been given.
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
        return appContext != null
                ? (android.app.DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE) : null;
    }

    private static DownloadInfo read(Cursor cursor) {
        DownloadInfo info = new DownloadInfo();
        // Column indexes are looked up by name for each row.
        info.id = cursor.getLong(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_ID));
        info.status = cursor.getInt(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS));
        info.currentBytes = cursor.getLong(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
        info.totalBytes = cursor.getLong(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
        info.url = cursor.getString(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_URI));
        String local = cursor.getString(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_LOCAL_URI));
        if (!TextUtils.isEmpty(local)) {
            Uri uri = Uri.parse(local);
            info.fileName = "file".equals(uri.getScheme()) ? uri.getPath() : local;
        }
        return info;
    }

    public DownloadInfo queryDownloadInfo(Context context, long downloadId) {
        android.app.DownloadManager dm = system(context);
        // Negative ids, including DownloadInfo's default -1, return null without a query.
        if (dm == null || downloadId < 0) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = dm.query(new android.app.DownloadManager.Query().setFilterById(downloadId));
            // The id filter yields at most one row; an empty cursor gives null.
            return cursor != null && cursor.moveToFirst() ? read(cursor) : null;
        } catch (Exception e) {
            // Any failure is logged and gives null, and the finally block closes the cursor on
            // every path.
            Logger.w("DownloadManager", "query " + e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The latest download of the URL, or null.
     */
    public DownloadInfo queryDownloadInfo(Context context, String url) {
        android.app.DownloadManager dm = system(context);
        if (dm == null || TextUtils.isEmpty(url)) {
            return null;
        }
        Cursor cursor = null;
        DownloadInfo latest = null;
        try {
            // An unfiltered query walks every download the system returns to this app.
            cursor = dm.query(new android.app.DownloadManager.Query());
            while (cursor != null && cursor.moveToNext()) {
                DownloadInfo info = read(cursor);
                // Matches are by exact URL string, and the one with the highest id is kept.
                if (url.equals(info.url) && (latest == null || info.id > latest.id)) {
                    latest = info;
                }
            }
        } catch (Exception e) {
            // After a failure mid-scan, the best match found so far is still returned.
            Logger.w("DownloadManager", "query " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return latest;
    }

    /**
     * A finished download whose file has been deleted since.
     */
    public boolean isDownloadSuccessAndFileNotExist(Context context, DownloadInfo info) {
        // Only a successful download can qualify; a null or empty fileName counts as a missing
        // file.
        return info != null && info.status == android.app.DownloadManager.STATUS_SUCCESSFUL
                && (TextUtils.isEmpty(info.fileName) || !new File(info.fileName).exists());
    }

    public String getFailedReson(Context context, long downloadId) {
        android.app.DownloadManager dm = system(context);
        if (dm == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = dm.query(new android.app.DownloadManager.Query().setFilterById(downloadId));
            if (cursor != null && cursor.moveToFirst()) {
                // Gives the reason column's integer as text, or null when there is no manager, no
                // row, or a failed query.
                return String.valueOf(cursor.getInt(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_REASON)));
            }
        } catch (Exception e) {
            Logger.w("DownloadManager", "reason " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public String getDownloadExtra(Context context, long downloadId) {
        // Holds only extras given to registerDownloadListener; any other id gives null.
        return extras.get(downloadId);
    }

    /**
     * A tap on a download's button: a finished download opens its app (when packageName is
     * installed) or installs the file; a failed one starts again; one under way goes on.
     */
    public void handleStatusClick(Context context, int status, long downloadId, String packageName) {
        android.app.DownloadManager dm = system(context);
        if (dm == null || downloadId < 0) {
            return;
        }
        // A launch intent for an installed package is preferred. Otherwise the downloaded file is
        // opened with the APK MIME type, and read permission on its URI is granted to the app that
        // handles it.
        if (status == android.app.DownloadManager.STATUS_SUCCESSFUL) {
            Intent intent = null;
            if (!TextUtils.isEmpty(packageName)) {
                intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            }
            if (intent == null) {
                Uri file = dm.getUriForDownloadedFile(downloadId);
                if (file == null) {
                    return;
                }
                intent = new Intent(Intent.ACTION_VIEW).setDataAndType(file, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // Starting an activity from a context that is not an Activity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.w("DownloadManager", "open " + e);
            }
        } else if (status == android.app.DownloadManager.STATUS_FAILED) {
            // Only the URL is carried to the new request, and the old entry is removed first. Any
            // other status does nothing.
            DownloadInfo info = queryDownloadInfo(context, downloadId);
            if (info != null && !TextUtils.isEmpty(info.url)) {
                dm.remove(downloadId);
                long newId = dm.enqueue(new android.app.DownloadManager.Request(Uri.parse(info.url)));
                // Removing the old key ends the old id's poll at its next run. Each of its
                // listeners moves to the new id with the old extra and hears onDownloadCreated
                // again.
                List<DownloadStatusListener> waiting = listeners.remove(downloadId);
                if (waiting != null) {
                    for (DownloadStatusListener listener : waiting) {
                        registerDownloadListener(context, newId, listener, extras.get(downloadId), 0, null);
                    }
                }
            }
        }
    }

    /**
     * The listener hears at once that the download exists, then of each change while it runs.
     */
    public void registerDownloadListener(Context context, long downloadId, DownloadStatusListener listener, String extra,
            int from, String logExtra) {
        if (listener == null || downloadId < 0) {
            return;
        }
        // Called only to keep the application context for later polls.
        system(context);
        // A null extra keeps any extra stored earlier for the id.
        if (extra != null) {
            extras.put(downloadId, extra);
        }
        List<DownloadStatusListener> list = listeners.get(downloadId);
        boolean alreadyWatched = list != null;
        // The first listener for an id starts the poll, and later ones join the list it reads.
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(downloadId, list);
            schedulePoll(downloadId);
        }
        // A listener already in the list is not added twice, but it is still told of the download
        // again below.
        if (!list.contains(listener)) {
            list.add(listener);
        }
        listener.onDownloadCreated(downloadId);
        // A listener joining an id that is already watched gets the current state at once with
        // speed 0, because the poll reports only changes. The first listener hears its first state
        // from the poll 500 ms later.
        if (alreadyWatched) {
            DownloadInfo info = queryDownloadInfo(appContext, downloadId);
            if (info != null) {
                listener.onDownloadStatusChanged(info, info.status, info.totalBytes, info.currentBytes, 0);
            }
        }
    }

    public void unregisterDownloadListener(Context context, Long downloadId, DownloadStatusListener listener) {
        // A null id is ignored. Removing the last listener drops the key, and the scheduled poll
        // then ends itself.
        if (downloadId == null) {
            return;
        }
        List<DownloadStatusListener> list = listeners.get(downloadId);
        if (list != null) {
            list.remove(listener);
            if (list.isEmpty()) {
                listeners.remove(downloadId);
            }
        }
    }

    private void schedulePoll(final long downloadId) {
        // Posted to the main looper, so polls run there whatever thread registered.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                poll(downloadId);
            }
        }, POLL_INTERVAL);
    }

    private void poll(long downloadId) {
        List<DownloadStatusListener> list = listeners.get(downloadId);
        // With no listeners, the chain ends and the last row is forgotten.
        if (list == null || list.isEmpty()) {
            lastInfo.remove(downloadId);
            return;
        }
        DownloadInfo info = queryDownloadInfo(appContext, downloadId);
        // A missing row, whether removed or not readable, ends watching: listeners are dropped
        // without a final call.
        if (info == null) {
            listeners.remove(downloadId);
            return;
        }
        DownloadInfo last = lastInfo.get(downloadId);
        // The first poll always reports; after that, only a change in status or in bytes
        // downloaded does.
        if (last == null || last.status != info.status || last.currentBytes != info.currentBytes) {
            // Bytes per second, assuming one interval since the last report; for example 250,000
            // more bytes gives 250,000 × 1000 / 500 = 500,000. The first report, and a report
            // where only the status changed, give 0.
            long speed = last != null ? (info.currentBytes - last.currentBytes) * 1000 / POLL_INTERVAL : 0;
            lastInfo.put(downloadId, info);
            // A copy is iterated so that a listener can unregister during its callback without
            // breaking the loop.
            for (DownloadStatusListener listener : new ArrayList<>(list)) {
                listener.onDownloadStatusChanged(info, info.status, info.totalBytes, info.currentBytes, speed);
            }
        }
        // Pending, running and paused downloads keep polling. Success or failure stops it, after
        // that final state has been reported.
        if (info.status != android.app.DownloadManager.STATUS_SUCCESSFUL
                && info.status != android.app.DownloadManager.STATUS_FAILED) {
            schedulePoll(downloadId);
        } else {
            lastInfo.remove(downloadId);
        }
    }
}
