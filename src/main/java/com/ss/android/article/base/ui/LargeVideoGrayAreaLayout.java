/*
 * Shows a gray strip with an ad's title and one action button, and tracks an app ad's download in
 * that button. bindData stores an AppAdModel. For app ads, a QueryDownloadInfoTask looks up the
 * download for the ad's URL off the UI thread; its result sets the label, progress and styling,
 * and registers DownloadProgressListener when a download is tracked. Later status reports are
 * posted to the UI thread as DownloadStatusUpdater runs. Taps go through handleAdClick by ad type.
 * updateViews, clicks and the query result read adModel, so a model must be bound before they run.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.common.utility.concurrent.AsyncTaskUtils;
import com.ss.android.ad.open.AdModel;
import com.ss.android.ad.open.AdOpener;
import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.model.AppAdModel;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.common.ad.AdEventLogger;
import com.ss.android.common.download.DownloadInfo;
import com.ss.android.common.download.DownloadStatusListener;
import com.ss.android.common.download.DownloadManager;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.util.AppUtil;
import com.ss.android.theme.ThemeResolver;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class LargeVideoGrayAreaLayout extends RelativeLayout {
    /**
     * The bound ad. It is null until bindData accepts one, and updateViews, getEventName and the
     * query result read it without a null check.
     */
    AppAdModel adModel;
    private EllipsisTextView ellipsisTextView;
    private RelativeLayout buttonContainer;
    /**
     * Strong reference to the constructor's context, used for resources, toasts, logging and
     * download manager calls; contextRef wraps the same object.
     */
    Context context;
    protected ProgressBar progressBar;
    /**
     * Set from AppData when the view is built and changed only through setNightMode; it picks the
     * themed resources in updateViews and setNightMode.
     */
    protected boolean nightMode = false;
    protected TextView actionButton = null;
    protected WeakReference<Context> contextRef;
    /**
     * Download currently tracked for the ad, set only by a query result that passes its checks.
     * performAction hands it to the model, and cancelQuery uses its id to unregister the listener.
     */
    DownloadInfo downloadInfo;
    /**
     * A single listener per view, so registering and unregistering across rebinds always refer to
     * the same object.
     */
    private final DownloadProgressListener downloadListener = new DownloadProgressListener();
    /**
     * Latest background lookup; startQueryTask cancels the previous one before replacing it.
     */
    private QueryDownloadInfoTask queryTask;
    final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            LargeVideoGrayAreaLayout.this.handleAdClick();
        }
    };

    /**
     * Receives callbacks from the download manager for the tracked download.
     */
    class DownloadProgressListener implements DownloadStatusListener {
        long downloadedBytes;

        @Override
        public void onDownloadStatusChanged(DownloadInfo info, int status, long totalBytes, long currentBytes, long speed) {
            // Posting to the view makes the button update run on the UI thread, whatever thread
            // the report comes from. Each report gets its own snapshot object.
            LargeVideoGrayAreaLayout.this.post(new DownloadStatusUpdater(this, info, status, totalBytes, currentBytes));
        }

        @Override
        public void onDownloadCreated(long event) {
            this.downloadedBytes = event;
        }
    }

    // Applies a download status change to the button on the UI thread.
    private class DownloadStatusUpdater implements Runnable {
        final long currentBytes;
        final DownloadInfo info;
        final int status;
        final long totalBytes;
        final DownloadProgressListener listener;

        private DownloadStatusUpdater(DownloadProgressListener listener, DownloadInfo info, int status, long totalBytes, long currentBytes) {
            this.listener = listener;
            this.info = info;
            this.status = status;
            this.totalBytes = totalBytes;
            this.currentBytes = currentBytes;
        }

        @Override
        public void run() {
            // Maps status to label: 1 or 2 gives running, 4 paused, 8 open or install depending on
            // whether the downloaded file's app is installed, and 16 failed. Any other status
            // leaves the label null. The failed case does not call updateProgressState, so the bar
            // keeps its visibility. Keep this table in step with the one in onDownloadInfoResult.
            String buttonText = null;
            switch (this.status) {
                case 1:
                case 2:
                    LargeVideoGrayAreaLayout.this.updateProgressState(true);
                    buttonText = LargeVideoGrayAreaLayout.this.getResources().getString(ResourceIds.string.download_running);
                    break;
                case 4:
                    LargeVideoGrayAreaLayout.this.updateProgressState(true);
                    buttonText = LargeVideoGrayAreaLayout.this.getResources().getString(ResourceIds.string.download_paused);
                    break;
                case 8:
                    LargeVideoGrayAreaLayout.this.updateProgressState(true);
                    if (IntentUtils.isApkInstalled(LargeVideoGrayAreaLayout.this.context, this.info.fileName)) {
                        buttonText = LargeVideoGrayAreaLayout.this.getResources().getString(ResourceIds.string.download_open);
                        break;
                    } else {
                        buttonText = LargeVideoGrayAreaLayout.this.getResources().getString(ResourceIds.string.download_install);
                        break;
                    }
                case 16:
                    buttonText = LargeVideoGrayAreaLayout.this.getResources().getString(ResourceIds.string.download_failed);
                    break;
            }
            ToastUtils.setText(LargeVideoGrayAreaLayout.this.actionButton, buttonText);
            // Progress is written only while the bar is shown. Example: 3,000,000 of 12,000,000
            // bytes gives 300,000,000 / 12,000,000 = 25; the multiply is done in long before the
            // cast. A total of 0 or less shows 0.
            if (ToastUtils.isViewVisible(LargeVideoGrayAreaLayout.this.progressBar)) {
                if (this.totalBytes > 0) {
                    int progress = (int) ((this.currentBytes * 100) / this.totalBytes);
                    LargeVideoGrayAreaLayout.this.progressBar.setProgress(progress);
                    return;
                }
                LargeVideoGrayAreaLayout.this.progressBar.setProgress(0);
            }
        }
    }

    /**
     * Looks up the stored download for a URL off the UI thread and applies it to the views when
     * done.
     */
    public class QueryDownloadInfoTask extends AsyncTask<String, Void, DownloadInfo> {

        protected DownloadInfo queryDownloadInfo(String... params) {
            // A null array or an empty URL skips the lookup and yields null, and so does a missing
            // context; the result step then takes its fallback branch.
            if (params != null && (params.length < 1 || !TextUtils.isEmpty(params[0]))) {
                String url = params[0];
                DownloadInfo result = null;
                if (LargeVideoGrayAreaLayout.this.context != null) {
                    result = DownloadManager.getInstance().queryDownloadInfo(LargeVideoGrayAreaLayout.this.context, url);
                    if (result != null) {
                        Logger.debug("AdButtonLayout queryDownloadInfo", "result.id = " + result.id + " url = " + url + " fileName = " + result.fileName);
                    }
                }
                return result;
            }
            return null;
        }

        protected void onDownloadInfoResult(DownloadInfo result) {
            super.onPostExecute(result);
            // Skips all view work if the task was cancelled, so a lookup for a previous ad cannot
            // overwrite the current one.
            if (!isCancelled()) {
                // Resets the title, the default label and the base styling, and hides the bar,
                // before either branch below adjusts them.
                LargeVideoGrayAreaLayout.this.updateViews();
                // If AppUtil reports the package installed but IntentUtils.isPackageInstalled does
                // not, the fallback label becomes download_installed.
                boolean installedConfirm = AppUtil.isAppInstalled(LargeVideoGrayAreaLayout.this.context, LargeVideoGrayAreaLayout.this.adModel.packageName, null);
                try {
                    // Falls back to a plain button when inside downloads are off, no usable
                    // download was found (null, or an id of -1 or less), the manager's
                    // isDownloadSuccessAndFileNotExist check is true, or the app is installed. Any
                    // previous listener is dropped and downloadInfo is cleared, so performAction
                    // passes null for it.
                    if (!AppData.getInstance().isAllowInsideDownloadManager() || result == null || result.id <= -1 || DownloadManager.getInstance().isDownloadSuccessAndFileNotExist(LargeVideoGrayAreaLayout.this.context, result) || installedConfirm) {
                        if (LargeVideoGrayAreaLayout.this.downloadInfo != null) {
                            DownloadManager.getInstance().unregisterDownloadListener(LargeVideoGrayAreaLayout.this.context, LargeVideoGrayAreaLayout.this.downloadInfo.id, LargeVideoGrayAreaLayout.this.downloadListener);
                        }
                        LargeVideoGrayAreaLayout.this.downloadInfo = null;
                        if (IntentUtils.isPackageInstalled(LargeVideoGrayAreaLayout.this.context, LargeVideoGrayAreaLayout.this.adModel.packageName)) {
                            ToastUtils.setText(LargeVideoGrayAreaLayout.this.actionButton, LargeVideoGrayAreaLayout.this.getResources().getString(ResourceIds.string.download_open));
                        } else {
                            ToastUtils.setText(LargeVideoGrayAreaLayout.this.actionButton, LargeVideoGrayAreaLayout.this.getResources().getString(installedConfirm ? ResourceIds.string.download_installed : ResourceIds.string.download_start));
                        }
                        LargeVideoGrayAreaLayout.this.updateProgressState(false);
                        return;
                    }
                    Logger.debug("AdButtonLayout QueryDownloadInfoTask", "result.id = " + result.id + " fileName = " + result.fileName);
                    // Registers the shared listener under the download's id, with the ad id as a
                    // string and the model's log extra. downloadInfo is set right after, so
                    // cancelQuery can unregister under that id later.
                    DownloadManager.getInstance().registerDownloadListener(LargeVideoGrayAreaLayout.this.context, result.id, LargeVideoGrayAreaLayout.this.downloadListener, String.valueOf(LargeVideoGrayAreaLayout.this.adModel.adId), 7, LargeVideoGrayAreaLayout.this.adModel.logExtra);
                    LargeVideoGrayAreaLayout.this.downloadInfo = result;
                    // Restores idle styling first; the status cases below switch to active
                    // styling.
                    LargeVideoGrayAreaLayout.this.updateProgressState(false);
                    String buttonText = null;
                    // Same status-to-label table as DownloadStatusUpdater.run.
                    switch (result.status) {
                        case 1:
                        case 2:
                            LargeVideoGrayAreaLayout.this.updateProgressState(true);
                            buttonText = LargeVideoGrayAreaLayout.this.getResources().getString(ResourceIds.string.download_running);
                            break;
                        case 4:
                            LargeVideoGrayAreaLayout.this.updateProgressState(true);
                            buttonText = LargeVideoGrayAreaLayout.this.getResources().getString(ResourceIds.string.download_paused);
                            break;
                        case 8:
                            LargeVideoGrayAreaLayout.this.updateProgressState(true);
                            if (IntentUtils.isApkInstalled(LargeVideoGrayAreaLayout.this.context, result.fileName)) {
                                buttonText = LargeVideoGrayAreaLayout.this.getResources().getString(ResourceIds.string.download_open);
                                break;
                            } else {
                                buttonText = LargeVideoGrayAreaLayout.this.getResources().getString(ResourceIds.string.download_install);
                                break;
                            }
                        case 16:
                            buttonText = LargeVideoGrayAreaLayout.this.getResources().getString(ResourceIds.string.download_failed);
                            break;
                    }
                    ToastUtils.setText(LargeVideoGrayAreaLayout.this.actionButton, buttonText);
                    // Unlike the updater, this path resets the bar to 0 whenever the total is
                    // unknown or the bar is hidden.
                    if (result.totalBytes > 0 && ToastUtils.isViewVisible(LargeVideoGrayAreaLayout.this.progressBar)) {
                        int progress = (int) ((result.currentBytes * 100) / result.totalBytes);
                        LargeVideoGrayAreaLayout.this.progressBar.setProgress(progress);
                        return;
                    }
                    LargeVideoGrayAreaLayout.this.progressBar.setProgress(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected DownloadInfo doInBackground(String... params) {
            return queryDownloadInfo(params);
        }

        @Override
        protected void onPostExecute(DownloadInfo result) {
            onDownloadInfoResult(result);
        }
    }

    public LargeVideoGrayAreaLayout(Context context) {
        super(context);
        initViews(context);
    }

    public LargeVideoGrayAreaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LargeVideoGrayAreaLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Inflates the layout into this view and caches its children. Every constructor runs this, so
     * the view fields are set before bindData.
     */
    private void initViews(Context context) {
        this.context = context;
        this.contextRef = new WeakReference<>(this.context);
        inflate(context, ResourceIds.layout.large_video_gray_area, this);
        this.progressBar = (ProgressBar) findViewById(ResourceIds.id.progress_bar);
        this.actionButton = (TextView) findViewById(ResourceIds.id.action_button);
        this.actionButton.setOnClickListener(this.clickListener);
        this.ellipsisTextView = (EllipsisTextView) findViewById(ResourceIds.id.ellipsis_text);
        this.buttonContainer = (RelativeLayout) findViewById(ResourceIds.id.button_container);
        // The starting night mode comes from AppData.isSystemDialogEnabled, the same source
        // updateProgressState reads.
        this.nightMode = AppData.getInstance().isSystemDialogEnabled();
    }

    /**
     * Needs adModel bound. Shows the model's title and label with idle styling and hides the bar.
     */
    private void updateViews() {
        ToastUtils.setText(this.ellipsisTextView, this.adModel.title);
        ToastUtils.setText(this.actionButton, this.adModel.buttonText);
        ToastUtils.setViewVisibility(this.progressBar, View.GONE);
        this.actionButton.setTextColor(getResources().getColor(ThemeResolver.getThemedResId(ResourceIds.color.ad_button_text, this.nightMode)));
        ToastUtils.setViewBackground(this.buttonContainer, ThemeResolver.getThemedResId(ResourceIds.drawable.ad_button_background, this.nightMode));
    }

    /**
     * Returns the weakly held context while it is still reachable, otherwise the strong context
     * field.
     */
    private Context getActiveContext() {
        return (this.contextRef == null || this.contextRef.get() == null) ? this.context : this.contextRef.get();
    }

    /**
     * The action code is passed unchanged to AppAdModel.handleAdClick. With no network, a toast is
     * shown and the click is dropped before clickTime is stamped.
     */
    private void performAction(int action) {
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            ToastUtils.showToast(this.context, ResourceIds.string.network_unavailable);
            return;
        }
        this.adModel.clickTime = System.currentTimeMillis();
        // With inside downloads allowed, the tracked download and the shared listener go along
        // with the click; otherwise both are passed as null.
        if (AppData.getInstance().isAllowInsideDownloadManager()) {
            this.adModel.handleAdClick(getActiveContext(), true, action, this.downloadInfo, this.downloadListener, 7);
        } else {
            this.adModel.handleAdClick(getActiveContext(), true, action, null, null, 7);
        }
    }

    /**
     * Switches the button between active styling with the bar shown and idle styling with the bar
     * hidden. The query result calls it with false and then possibly true, so the last call wins.
     */
    protected void updateProgressState(boolean showProgress) {
        // Reads night mode from AppData on every call instead of from the nightMode field.
        boolean nightMode = AppData.getInstance().isSystemDialogEnabled();
        if (showProgress) {
            ToastUtils.setViewVisibility(this.progressBar, View.VISIBLE);
            this.actionButton.setTextColor(getResources().getColor(ThemeResolver.getThemedResId(ResourceIds.color.ad_button_text_active, nightMode)));
            ToastUtils.setViewBackground(this.buttonContainer, ThemeResolver.getThemedResId(ResourceIds.color.light_gray, nightMode));
            return;
        }
        ToastUtils.setViewVisibility(this.progressBar, View.GONE);
        this.actionButton.setTextColor(getResources().getColor(ThemeResolver.getThemedResId(ResourceIds.color.ad_button_text, nightMode)));
        ToastUtils.setViewBackground(this.buttonContainer, ThemeResolver.getThemedResId(ResourceIds.drawable.ad_button_background, nightMode));
    }

    final void handleAdClick() {
        // Does nothing when no ad is bound or its type is not app, action or web. Only app clicks
        // go through performAction and its network check.
        if (this.adModel != null) {
            if ("app".equals(this.adModel.type)) {
                performAction(2);
            } else if ("action".equals(this.adModel.type)) {
                handleActionClick();
            } else if ("web".equals(this.adModel.type)) {
                handleWebClick();
            }
        }
    }

    /**
     * Only action type 1 with a phone number does anything: it logs a click_call event, then opens
     * the dialer. The log extra is added only when non-empty, and a JSON failure just leaves it
     * out.
     */
    private void handleActionClick() {
        JSONObject extraObject = new JSONObject();
        try {
            if (!StringUtils.isEmpty(this.adModel.logExtra)) {
                extraObject.put("log_extra", this.adModel.logExtra);
            }
        } catch (Exception e) {
        }
        switch (this.adModel.actionType) {
            case 1:
                if (!StringUtils.isEmpty(this.adModel.phoneNumber)) {
                    AdEventLogger.logUmengAdEvent(this.context, getEventName(), "click_call", this.adModel.adId, this.adModel.actionType, extraObject, 2);
                    IntentUtils.startDial(getActiveContext(), this.adModel.phoneNumber);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Logs click and ad_click events, then opens the ad's URLs through AdOpener with a callback
     * that carries the ad id and the log extra. Logging errors are swallowed, so the page still
     * opens.
     */
    private void handleWebClick() {
        try {
            JSONObject extraObject = new JSONObject();
            if (!StringUtils.isEmpty(this.adModel.logExtra)) {
                extraObject.put("log_extra", this.adModel.logExtra);
            }
            AdEventLogger.logUmengAdEvent(this.context, getEventName(), "click", this.adModel.adId, 0L, extraObject, 2);
            AdEventLogger.logUmengAdEvent(this.context, getEventName(), "ad_click", this.adModel.adId, 0L, extraObject, 2);
        } catch (Exception e) {
        }
        AdOpener.ClickCallback callback = new AdOpener.ClickCallback(this.context, "embeded_ad", null, this.adModel.adId, this.adModel.logExtra);
        AdOpener.openUrl(getActiveContext(), this.adModel.openUrl, this.adModel.webUrl, this.adModel.webTitle, this.adModel.webOrientation, true, callback);
    }

    /**
     * Binds the article's adTrackHelper. A null cell or article is ignored and the current binding
     * stays; bindData's result is dropped.
     */
    public void setModel(CellRef cellRef) {
        if (cellRef != null && cellRef.article != null) {
            bindData(cellRef.article.adTrackHelper);
        }
    }

    /**
     * Lets go of the bound ad when its cell is recycled: the download query stops and its
     * listener is dropped.
     */
    public void reset() {
        cancelQuery();
        // Clearing queryTask leaves the next startQueryTask nothing to cancel. downloadInfo and
        // adModel stay as they were.
        this.queryTask = null;
    }

    public boolean bindData(AdModel ad) {
        // Rejects null, non-AppAdModel models and ids of 0 or less. On rejection the previously
        // bound model stays in place.
        if (ad == null || !(ad instanceof AppAdModel) || ad.adId <= 0) {
            return false;
        }
        this.adModel = (AppAdModel) ad;
        // An empty label gets a per-type default written into the model itself, so the default
        // stays on that model object for later binds.
        if (StringUtils.isEmpty(this.adModel.buttonText)) {
            if ("app".equals(this.adModel.type)) {
                this.adModel.buttonText = this.context.getResources().getString(ResourceIds.string.app_ad_button);
            } else if ("action".equals(this.adModel.type)) {
                this.adModel.buttonText = this.context.getResources().getString(ResourceIds.string.action_ad_button);
            } else if ("web".equals(this.adModel.type)) {
                this.adModel.buttonText = this.context.getResources().getString(ResourceIds.string.web_ad_button);
            }
        }
        // App ads wait for the download lookup before their views are filled; other types are
        // drawn right away.
        if ("app".equals(this.adModel.type)) {
            startQueryTask();
        } else {
            updateViews();
        }
        return true;
    }

    /**
     * Event group name used when logging clicks; unknown types give an empty string.
     */
    protected String getEventName() {
        if ("app".equals(this.adModel.type)) {
            return "feed_download_ad";
        }
        if ("action".equals(this.adModel.type)) {
            return "feed_call";
        }
        if ("web".equals(this.adModel.type)) {
            return "embeded_ad";
        }
        return "";
    }

    /**
     * Cancels any earlier lookup and its listener before starting a new one, so a result for a
     * previous ad is not applied. With inside downloads off, the views come from the model alone
     * and no download is tracked.
     */
    private void startQueryTask() {
        if (AppData.getInstance().isAllowInsideDownloadManager()) {
            cancelQuery();
            this.queryTask = new QueryDownloadInfoTask();
            AsyncTaskUtils.executeTask(this.queryTask, new String[]{this.adModel.downloadUrl});
        } else {
            updateViews();
        }
    }

    private void cancelQuery() {
        // Unregisters under the currently tracked id; downloadInfo itself is not cleared here.
        if (!(this.downloadInfo == null || this.downloadListener == null)) {
            DownloadManager.getInstance().unregisterDownloadListener(this.context, this.downloadInfo.id, this.downloadListener);
        }
        // A finished task is left alone. cancel(true) may interrupt the background lookup, and a
        // cancelled AsyncTask does not deliver onPostExecute.
        if (this.queryTask != null && this.queryTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.queryTask.cancel(true);
        }
    }

    /**
     * Acts only on a change. It repaints the gray background, sets the active text color whatever
     * the download state, and swaps in the themed progress drawable.
     */
    public void setNightMode(boolean nightMode) {
        if (this.nightMode != nightMode) {
            this.nightMode = nightMode;
            ToastUtils.setViewBackground(this, ThemeResolver.getThemedResId(ResourceIds.color.gray_area_background, this.nightMode));
            if (this.actionButton != null) {
                this.actionButton.setTextColor(ThemeResolver.getThemedColor(this.context, ResourceIds.color.ad_button_text_active, nightMode));
            }
            if (this.progressBar != null) {
                Drawable progressDrawable = getResources().getDrawable(ThemeResolver.getThemedResId(ResourceIds.drawable.download_progress, nightMode));
                this.progressBar.setProgressDrawable(progressDrawable);
                Rect progressDrawableBound = this.progressBar.getProgressDrawable().getBounds();
                this.progressBar.getProgressDrawable().setBounds(progressDrawableBound);
            }
        }
    }
}
