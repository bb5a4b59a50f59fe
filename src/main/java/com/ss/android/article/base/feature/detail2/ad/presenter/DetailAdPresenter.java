/*
 * Links a VideoArticle ad to the download manager and reports download state to an ActionListener
 * view. A static map keyed by ad id keeps one ChainedDownloadListener per ad, so a new presenter
 * for the same ad reuses the wrapper stored on an earlier click. onAttach registers on the message
 * bus and calls refreshDownloadInfo. That method sets a fresh DownloadInfoListener as the
 * wrapper's secondary listener and runs a DownloadInfoLoader. Clicks and refreshes are ignored
 * until onAttach has set the listener. DownloadIdEvent messages register the wrapper for a new
 * download id, and status updates flow back through it to the view.
 */
package com.ss.android.article.base.feature.detail2.ad.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.concurrent.AsyncTaskUtils;
import com.ss.android.ad.open.AdModel;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.app.ArticleBaseApplication;
import com.ss.android.article.base.feature.detail2.ad.DownloadStatusTracker;
import com.ss.android.article.base.feature.detail2.ad.layout.ActionListener;
import com.ss.android.article.base.feature.model.ChainedDownloadListener;
import com.ss.android.article.base.feature.model.VideoArticle;
import com.ss.android.common.download.DownloadInfo;
import com.ss.android.common.download.DownloadStatusListener;
import com.ss.android.common.download.DownloadManager;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.messagebus.Subscriber;
import com.ss.android.newmedia.adbrowser.DownloadIdEvent;
import com.ss.android.newmedia.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class DetailAdPresenter {
    /**
     * Filled in this class on the first click for each ad id.
     */
    public static final Map<Long, ChainedDownloadListener> downloadInfoCache = new HashMap<>();

    protected AppData appInstance;

    protected final Resources resources;

    protected Context context;

    private VideoArticle model;

    public boolean attached = false;

    private ActionListener listener;

    private DownloadInfo lastDownloadInfo;

    private DownloadInfoListener downloadChangeListener = null;

    private DownloadInfoLoader queryTask;

    private AdDownloadTracker downloadTracker = null;

    private ChainedDownloadListener downloadWrapper = null;

    public DetailAdPresenter(Context context, VideoArticle model) {
        this.context = context;
        appInstance = AppData.getInstance();
        resources = context.getResources();
        this.model = model;

        // With a cached wrapper, downloadTracker stays null in this instance, so
        // DownloadInfoLoader skips its release step.
        if ((downloadWrapper = downloadInfoCache.get(model.adId)) == null) {
            downloadTracker = new AdDownloadTracker(model, lastDownloadInfo);
            downloadWrapper = new ChainedDownloadListener(downloadTracker, null);
        }
        downloadWrapper.setInterval(model.adId);
    }

    public void onDetach() {
        MessageBus.unregister(this);
        listener = null;
    }

    public void onAttach(ActionListener actionListener) {
        MessageBus.register(this);
        listener = actionListener;
        refreshDownloadInfo();
    }

    /**
     * Primary (card tap) and secondary (button tap) clicks differ only in the value 1 or 2 passed
     * to handleAdClick. The wrapper is cached before the click so that later presenters for this
     * ad share it. When the in-app download manager is not allowed, no download info or listener
     * is passed.
     */
    public void onPrimaryClick() {
        if (model == null || listener == null) {
            return;
        }
        if (downloadInfoCache.get(model.adId) == null) {
            downloadInfoCache.put(model.adId, downloadWrapper);
        }
        if (AppData.getInstance().isAllowInsideDownloadManager()) {
            model.handleAdClick(context, true, 1, lastDownloadInfo, downloadWrapper, 5);
        } else {
            model.handleAdClick(context, true, 1, null, null, 5);
        }
    }

    public void onSecondaryClick() {
        if (model == null || listener == null) {
            return;
        }
        if (downloadInfoCache.get(model.adId) == null) {
            downloadInfoCache.put(model.adId, downloadWrapper);
        }
        if (AppData.getInstance().isAllowInsideDownloadManager()) {
            model.handleAdClick(context, true, 2, lastDownloadInfo, downloadWrapper, 5);
        } else {
            model.handleAdClick(context, true, 2, null, null, 5);
        }
    }

    /**
     * Each refresh replaces the secondary listener, so only the newest DownloadInfoListener
     * forwards updates. An unfinished earlier query is cancelled, and its result is then dropped
     * by the isCancelled check.
     */
    public void refreshDownloadInfo() {
        if (model == null || listener == null) {
            return;
        }
        downloadChangeListener = new DownloadInfoListener();
        downloadWrapper.setSecondaryListener(downloadChangeListener);
        if (queryTask != null && queryTask.getStatus() != AsyncTask.Status.FINISHED) {
            queryTask.cancel(true);
        }
        queryTask = new DownloadInfoLoader();
        AsyncTaskUtils.executeAsyncTask(queryTask, new String[]{model.downloadUrl});
    }

    /**
     * Delivered by the message bus only between onAttach and onDetach; it registers the shared
     * wrapper for the new download id, with the ad id as a string and the ad's logExtra.
     */
    @Subscriber
    public void getDownloadId(DownloadIdEvent event) {
        DownloadManager.getInstance().registerDownloadListener(context,
                event.downloadId, downloadWrapper, String.valueOf(model.adId), 5,
                model.logExtra);
    }

    /**
     * Reports the final outcome of this ad's download to a DownloadStatusTracker. Only coarse
     * status 3 for the tracked id is reported. A failed download sends 16 and drops the stored
     * info; otherwise the code follows the comment below. For example, detailed status 8 with the
     * package installed sends 32.
     */
    static class AdDownloadTracker implements DownloadStatusListener {
        private AdModel adModel;

        private long downloadId;

        private DownloadInfo downloadInfo;

        private DownloadStatusTracker holder;

        public AdDownloadTracker(AdModel model, DownloadInfo info) {
            adModel = model;
            downloadInfo = info;
            holder = new DownloadStatusTracker(model);
        }

        /**
         * Called when the query finds neither a usable download record nor the installed app.
         */
        public void release() {
            holder.reset();
        }

        @Override
        public void onDownloadCreated(long longValue) {
            downloadId = longValue;
        }

        @Override
        public void onDownloadStatusChanged(DownloadInfo baseInfo, int downloadStatus,
                                     long totalBytes, long downloadedBytes, long speed) {
            int action = 16;
            if (baseInfo != null && baseInfo.id == downloadId && downloadStatus == 3) {
                if (baseInfo.status == 16) {
                    downloadInfo = null;
                } else {
                    // 32: finished and installed, 8: finished, 0: otherwise
                    action = baseInfo.status == 8 ? IntentUtils.isAppInstalled(
                            ArticleBaseApplication.getInstance(), adModel.packageName) ? 32 : 8
                            : 0;
                }
                holder.onDownloadStatusChanged("detail_download_ad", action);
            }
        }
    }

    /**
     * Forwards updates for the id it was given to the view while one is attached, and keeps
     * lastDownloadInfo for the next click. A failed download (16) clears it, so the next click
     * passes null. Until onDownloadCreated runs, downloadId is 0 and other ids only log.
     */
    class DownloadInfoListener implements DownloadStatusListener {
        private long downloadId;

        @Override
        public void onDownloadCreated(long longValue) {
            downloadId = longValue;
        }

        @Override
        public void onDownloadStatusChanged(DownloadInfo baseInfo, int downloadStatus,
                                    long totalBytes, long downloadedBytes, long speed) {
            if (baseInfo != null && baseInfo.id == downloadId && listener != null) {
                listener.onDataLoadedWithCounts(baseInfo, downloadStatus, totalBytes, downloadedBytes);
                if (baseInfo.status == 16) {
                    lastDownloadInfo = null;
                } else {
                    lastDownloadInfo = baseInfo;
                }
            } else {
                Logger.d("DetailAdPresenter", "downloadInfoChange RETURN!");
            }
        }
    }

    /**
     * Looks up the download record for the ad's download URL in the background, then decides on
     * completion what to report to the view.
     */
    class DownloadInfoLoader extends AsyncTask {
        protected DownloadInfo loadDownloadInfo(String... params) {
            DownloadInfo info = null;
            if (params != null && (params.length < 1 || !TextUtils.isEmpty(params[0])) && context != null) {
                String url = params[0];
                info = DownloadManager.getInstance().queryDownloadInfo(context, url);
            }
            return info;
        }

        protected void onDownloadInfoQueried(DownloadInfo info) {
            super.onPostExecute(info);
            if (!isCancelled()) {
                if (listener != null) {
                    boolean canOpen = AppUtil.canOpenUrl(context, model.packageName, model.openUrl);
                    try {
                        // A record counts only if it has an id, the app cannot already be opened
                        // by package or open URL, and either the manager does not report a
                        // finished download with its file missing or the app is installed.
                        if (info != null && info.id > -1 && !canOpen &&
                                (!DownloadManager.getInstance().isDownloadSuccessAndFileNotExist(context, info) ||
                                        IntentUtils.isAppInstalled(ArticleBaseApplication.getInstance(),
                                                model.packageName))) {
                            // A previous failure is forgotten rather than replaced, but the new
                            // info is still reported to the view.
                            if (lastDownloadInfo != null && lastDownloadInfo.status == 16) {
                                lastDownloadInfo = null;
                            } else {
                                lastDownloadInfo = info;
                            }
                            listener.onDataLoaded(info);
                        } else if (IntentUtils.isAppInstalled(context, model.packageName)) {
                            listener.onDataLoaded(lastDownloadInfo);
                        } else {
                            // Otherwise all download state is cleared and the view shows IDLE.
                            lastDownloadInfo = null;
                            if (downloadTracker != null) {
                                downloadTracker.release();
                            }
                            listener.onDataLoaded(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadDownloadInfo((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onDownloadInfoQueried((DownloadInfo)result);
        }
    }
}
