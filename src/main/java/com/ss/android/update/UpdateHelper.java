package com.ss.android.update;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.android.common.applog.AppLog;
import com.ss.android.common.dialog.ThemedDialog;
import com.ss.android.common.util.ApiUrls;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.download.AppDownloader;
import com.ss.android.res.R;
import com.ss.android.theme.DialogFactory;

import org.json.JSONObject;

import java.io.File;

/**
 * Stand-in for the update SDK. A check asks the app's update service (its url below) for the
 * latest version and compares that with the installed version code (the manifest's
 * UPDATE_VERSION_CODE): a higher one is an available update, with its name, notes and whether it
 * is forced. The listener is told each time a check started by startCheck ends. The update dialog
 * shows the latest version and its notes; its update button hands the package's url to the
 * system downloader. Pre-download is off.
 */
public class UpdateHelper {
    static final String CHECK_URL = ApiUrls.buildHttpUrl("/service/1/app_update/");

    private static UpdateHelper sInstance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UpdateListener listener;
    private volatile boolean checking;
    private volatile boolean stopped;
    private volatile int latestVersion;
    private volatile boolean available;
    private volatile boolean force;
    private volatile String versionName;
    private volatile String notes;
    private volatile String downloadUrl;

    public static synchronized UpdateHelper getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateHelper();
        }
        return sInstance;
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Checks off the main thread; the listener is told on the main thread once the answer is in,
     * unless stopCheck came first. A check already running is not started again.
     */
    public void startCheck() {
        if (checking) {
            return;
        }
        checking = true;
        stopped = false;
        new Thread("UpdateCheck") {
            @Override
            public void run() {
                checkUpdate();
                checking = false;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!stopped && listener != null) {
                            listener.onUpdateStatusChanged();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Asks the update service now (on the caller's thread) and keeps its answer; false when no
     * newer version is there or the service could not be asked (the last answer stays then).
     */
    public boolean checkUpdate() {
        try {
            int installed = BaseAppData.getInstance2().getAppConfig().getUpdateVersionCode();
            String answer = NetworkUtils.executeGet(-1,
                    AppLog.appendCommonParams(CHECK_URL + "?update_version_code=" + installed, false));
            JSONObject json = answer != null ? new JSONObject(answer) : null;
            JSONObject data = json != null && "success".equals(json.optString("message")) ? json.optJSONObject("data") : null;
            if (data != null) {
                latestVersion = data.optInt("update_version_code");
                versionName = data.optString("version_name");
                notes = data.optString("whats_new");
                downloadUrl = data.optString("download_url");
                available = latestVersion > installed;
                force = available && data.optInt("force_update") == 1;
            }
        } catch (Exception e) {
            // not asked this time
        }
        return available;
    }

    /** A check's answer that arrives after this is not reported. */
    public void stopCheck() {
        stopped = true;
    }

    /**
     * Seconds to wait after a check before the update hint may be shown.
     */
    public int getCheckDelaySeconds() {
        return 0;
    }

    public boolean isUpdateAvailable() {
        return available;
    }

    public int getLatestVersion() {
        return latestVersion;
    }

    public boolean isForceUpdate() {
        return force;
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

    /**
     * The latest version's name and notes, with an update button; a forced update can't be put off
     * (no later button, not cancelable). Nothing shows without an available update.
     */
    public void showUpdateDialog(final Context context, boolean fromHint) {
        if (context == null || !available) {
            return;
        }
        ThemedDialog.Builder builder = DialogFactory.createBuilder(context);
        builder.setTitle(context.getString(R.string.update_dialog_title, versionName));
        if (!TextUtils.isEmpty(notes)) {
            builder.setMessage(notes);
        }
        builder.setPositiveButton(R.string.update_dialog_update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!TextUtils.isEmpty(downloadUrl)) {
                    AppDownloader.startDownload(downloadUrl, null, true, context, null, null, false, true, false);
                }
            }
        });
        if (!force) {
            builder.setNegativeButton(R.string.update_dialog_later, null);
        }
        builder.setCancelable(!force);
        builder.create().show();
    }

    public interface UpdateListener {
        void onUpdateStatusChanged();
    }
}
