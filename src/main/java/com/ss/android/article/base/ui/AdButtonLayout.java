/*
 * A RelativeLayout that shows an ad's action button, binds an AppAdModel to it, and on click
 * starts an app download, dials a phone number or opens a landing page while logging ad events.
 * For app ads with the inside download manager on, binding starts QueryDownloadInfoTask, whose
 * result registers DownloadProgressListener with the DownloadManager and fills in the status text
 * and progress; cancelDownloadTracking undoes both. Subclasses switch feed and detail behavior
 * through isFeedAd, getEventName and getInflateLayoutId. A bind call must come before refresh or
 * download-query calls, since those read adData without a null check.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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
import com.ss.android.theme.ThemeResolver;
import com.ss.android.newmedia.util.AppUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * a layout for FeedAd action button, support change text , download progress
 *
 */
public class AdButtonLayout extends RelativeLayout {

    /**
     * The constructor context, used for resources, logging and download manager calls.
     */
    protected Context context;
    /**
     * Set through setContextRef; when still live it is preferred by getDisplayContext for dialing
     * and opening pages.
     */
    protected WeakReference<Context> contextRef;
    protected boolean nightMode = false;
    protected AppAdModel adData;
    /**
     * Lets the base setProgressState act only on real changes, and tells setNightMode which
     * background to apply.
     */
    protected boolean progressVisible = false;

    protected RelativeLayout buttonView = null;
    protected ProgressBar progressBar = null;
    protected TextView buttonText = null;

    /**
     * The download this button follows; non-null only while downloadListener is registered for
     * info.id.
     */
    DownloadInfo info;
    private final DownloadProgressListener downloadListener = new DownloadProgressListener();
    private QueryDownloadInfoTask queryInfoTask;

    /**
     * Taken from CellRef.isAdCard; when true, logCardShow logs nothing.
     */
    private boolean skipCardShow = false;
    /**
     * Set by any setContextRef call, even with a null reference, and also suppresses card_show
     * logging.
     */
    private boolean contextRefSet = false;

    public AdButtonLayout(Context context) {
        super(context);
        initViews(context);
    }

    public AdButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AdButtonLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }
    
    /**
     * Called from every constructor. Instance initializers run just after super(), so
     * clickListener already exists here. inflate with a non-null root attaches the layout and
     * returns the root, so buttonView is this layout itself.
     */
    private void initViews(Context context) {
        
        this.context = context;
        if (buttonView == null) {
            
            buttonView = (RelativeLayout) (((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(getInflateLayoutId(), this));
            buttonView.setOnClickListener(clickListener);
            progressBar = (ProgressBar) buttonView.findViewById(ResourceIds.Ids.progressBar);
            buttonText = (TextView) buttonView.findViewById(ResourceIds.Ids.buttonText);
        }
    }

    int pendingCount = 0;
    final View.OnClickListener clickListener = new AdButtonClickListener(this);

    /**
     * Detail buttons and status 1 ads get the themed background here; other feed ads keep the one
     * they already have.
     */
    private void refreshButtonState() {

        ToastUtils.setText(buttonText, adData.buttonText);
        ToastUtils.setVisibility(buttonView, VISIBLE);
        boolean isAppDialog = AppData.getInstance3().isSystemDialogEnabled();
        if (!isFeedAd() 
        		|| adData.status == 1) {
        	buttonView.setBackgroundResource(ThemeResolver.resolve(ResourceIds.Drawables.buttonBackground, isAppDialog));
        }
        
        ToastUtils.setVisibility(buttonText, VISIBLE);
    }

    /**
     * Cancelling the query matters because onPostExecute checks isCancelled, so a stale result
     * cannot register a listener or overwrite the text of a newly bound ad.
     */
    private void cancelDownloadTracking() {
        if (info != null && downloadListener != null)
            DownloadManager.getInstance().unregisterDownloadListener(context, info.id, downloadListener);
        info = null;
        if (queryInfoTask != null) {
            if (queryInfoTask.getStatus() != AsyncTask.Status.FINISHED)
            {
                queryInfoTask.cancel(true);
            }
        }
    }

    /**
     * Unknown types and an unbound button do nothing. App ads go through sendAdRequest with a
     * downloaded status of 2.
     */
    final void handleClick() {
        if(adData != null){
            if ("app".equals(adData.type)) {
                sendAdRequest(2);
            } else if ("action".equals(adData.type)) {
                handleActionClick();
            } else if ("web".equals(adData.type)) {
                handleWebClick();
            }
        }
    }

    /**
     * Feed buttons log "click" for every action ad; detail buttons log it only when a phone call
     * is actually placed. Only actionType 1 with a non-empty number dials.
     */
    private void handleActionClick() {
        JSONObject extra = new JSONObject();
        try{
            if(!StringUtils.isEmpty(adData.logExtra)){
                extra.put("log_extra", adData.logExtra);
            }
        }catch(Exception e){
            //ignore
        }
        if(isFeedAd()){
            AdEventLogger.logUmengAdEvent(context, getEventName(), "click", adData.adId, 2, extra, 2);
        }
        switch (adData.actionType) {
        case 1:
            if(!StringUtils.isEmpty(adData.phoneNumber)){
                if(!isFeedAd()){
                    AdEventLogger.logUmengAdEvent(context, getEventName(), "click", adData.adId, 2, extra, 2);
                }
                AdEventLogger.logUmengAdEvent(context, getEventName(), "click_call", adData.adId, adData.actionType, extra, 2);
                IntentUtils.dialPhone(getDisplayContext(), adData.phoneNumber);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Logging failures are swallowed so the page still opens. Feed buttons log both click and
     * ad_click, detail buttons log click_landingpage.
     */
    private void handleWebClick() {
        try{
            JSONObject json = new JSONObject();
            if(!StringUtils.isEmpty(adData.logExtra)){
                json.put("log_extra", adData.logExtra);
            }
            if(isFeedAd()){
                AdEventLogger.logUmengAdEvent(context, getEventName(), "click", adData.adId, 0, json, 2);
                AdEventLogger.logUmengAdEvent(context, getEventName(), "ad_click", adData.adId, 0, json, 2);
            }else{
                AdEventLogger.logUmengAdEvent(context, getEventName(), "click_landingpage", adData.adId, 0, json, 1);
            }
        }catch(Exception e){
            //ignore
        }
        AdOpener.ClickCallback callback = new AdOpener.ClickCallback(context,"embeded_ad",null, adData.adId, adData.logExtra);
        AdOpener.openUrl(getDisplayContext(), adData.openUrl, adData.webUrl, adData.webTitle, 0, true, callback);
    }

    private Context getDisplayContext() {
        return (contextRef != null && contextRef.get() != null) ? contextRef.get() : context;
    }

    /**
     * bindAdModel passes a null CellRef, so the skipCardShow value set here is not overwritten.
     */
    public void bindArticle(CellRef cellRef) {
        if(cellRef != null && cellRef.article != null) {
            this.skipCardShow = cellRef.isAdCard;
            bindAdModel(cellRef.article.adTrackHelper);
        } else {
            hideButton();
        }
    }

    /**
     * 用于确定是否显示文字按钮
     */
    public void setButtonTextVisible(Boolean isShow) {
        // isShow must not be null; unboxing a null Boolean throws NullPointerException.
        if (isShow) {
            ToastUtils.setVisibility(buttonText, VISIBLE);
        } else {
            ToastUtils.setVisibility(buttonText, GONE);
        }
    }
    
    protected void setProgressState(boolean state) {
        if (progressVisible != state) {
            progressVisible = state;
            ToastUtils.setVisibility(progressBar, state ? VISIBLE : GONE);
            if(state){
                buttonText.setBackgroundResource(ThemeResolver.resolve(ResourceIds.Drawables.progressBackground, nightMode));
            }else{
                buttonText.setBackgroundResource(ThemeResolver.resolve(ResourceIds.Drawables.normalBackground, nightMode));
            }
        }
    }

    protected boolean isFeedAd() {
        return true;
    }
    /**
     * Returns false and hides the button for a non-AppAdModel model or adId <= 0. On feed buttons,
     * status 1 ads show only when isDetailAd is true, and other ads only when it is false.
     */
    public boolean bindAdData(CellRef cellRef,AdModel adModel, boolean isDetailAd) {
        // The instanceof test also rejects null.
        if(adModel == null || !(adModel instanceof AppAdModel)){
            hideButton();
            return false;
        }
        if(adModel.adId <= 0){ 
            hideButton();
            return false;
        }else{
            if (cellRef != null) {
                this.skipCardShow = cellRef.isAdCard;
            }
            // adData is replaced before the status filters, so a filtered-out ad still becomes the
            // bound model.
            adData = (AppAdModel)adModel;
            // Together with the next check, a feed button shows a status 1 ad only when isDetailAd
            // is true, for example status 1 with isDetailAd false hides it; detail buttons skip
            // both checks.
            if (isFeedAd() && !isDetailAd && adData.status == 1) {
                hideButton();
                return false;
            }
            if (isFeedAd() && isDetailAd && adData.status != 1) {
                hideButton();
                return false;
            }
            // Fills the model's own buttonText with a default label by type; an unknown type
            // leaves it empty.
            if(StringUtils.isEmpty(adData.buttonText)){
                if("app".equals(adData.type)){
                    adData.buttonText = context.getResources().getString(ResourceIds.Strings.appDownloadLabel);
                }else if("action".equals(adData.type)){
                    adData.buttonText = context.getResources().getString(ResourceIds.Strings.callLabel);
                }else if("web".equals(adData.type)){
                    adData.buttonText = context.getResources().getString(ResourceIds.Strings.webLabel);
                }
            }
            if(adData.status == 1){
                buttonText.setTextColor(ThemeResolver.resolve(
                        context, ResourceIds.FeedThemeResources.textColorNormal, nightMode));
            }
            // Feed ads other than status 1 get 6dp of right padding; hideButton resets it to 0.
            if (isFeedAd() && adData.status != 1) {
                int padding = (int)ToastUtils.dpToPx(context, 6);
                setPadding(getPaddingLeft(), getPaddingTop(), padding, getPaddingBottom());
            }
            // With the inside download manager on, app ads refresh their state only after the
            // download query finishes.
            if("app".equals(adData.type) && AppData.getInstance3().isAllowInsideDownloadManager()){
                startDownloadQuery();
            }else{
                refreshButtonState();
            }
            logCardShow();
            return true;
        }
    }

    public boolean bindAdModel(AdModel adModel){
        return bindAdData(null, adModel, false);
    }

    /**
     * Only feed buttons that have no context reference set and are not ad cards log, and only for
     * app and action ads; web ads never log card_show here.
     */
    protected void logCardShow() {
        if (isFeedAd() && !contextRefSet && !skipCardShow) {
            JSONObject extra = null;
            try{
                extra = new JSONObject();
                if(!StringUtils.isEmpty(adData.logExtra)){
                    extra.put("log_extra", adData.logExtra);
                }
            }catch(Exception e){
                //ignore
            }
            if("app".equals(adData.type)){
                AdEventLogger.logUmengAdEvent(context, getEventName(), "card_show", adData.adId, 0, extra, 2);
            }else if("action".equals(adData.type)){
                AdEventLogger.logUmengAdEvent(context, getEventName(), "card_show", adData.adId, 0, extra, 2);
            }
        }
    }

    /**
     * Acts only on a change. The text background follows progressVisible so a running download
     * keeps its progress background after the switch.
     */
    public void setNightMode(boolean isNight) {
        if (nightMode != isNight) {
            nightMode = isNight;
            if (buttonText != null) { 
                buttonText.setTextColor( 
                        ThemeResolver.resolve(context, ResourceIds.FeedThemeResources.textColorSelected, isNight));
                if(progressVisible){
                    buttonText.setBackgroundResource(ThemeResolver.resolve(ResourceIds.Drawables.progressBackground, nightMode));
                }else{
                    buttonText.setBackgroundResource(ThemeResolver.resolve(ResourceIds.Drawables.normalBackground, nightMode));
                }
            }
            if (progressBar != null) {
                progressBar.setProgressDrawable(getResources().getDrawable(
                		ThemeResolver.resolve(ResourceIds.Drawables.progressDrawable, isNight)));
                Rect bound = progressBar.getProgressDrawable().getBounds();
                progressBar.getProgressDrawable().setBounds(bound);  
            }
        }
    }
    
    /**
     * INVISIBLE keeps the layout's space while the text and progress bar collapse; any download
     * tracking is dropped so no listener outlives the bound ad.
     */
    public void hideButton(){
        ToastUtils.setVisibility(buttonView, INVISIBLE);
        ToastUtils.setVisibility(buttonText, GONE);
        ToastUtils.setVisibility(progressBar, GONE);
        if (AppData.getInstance3().isAllowInsideDownloadManager()) {
        	cancelDownloadTracking();
        }
        setPadding(getPaddingLeft(), getPaddingTop(), 0, getPaddingBottom());
    }

    /**
     * Cancelling first keeps at most one live query and one registered listener. adData must be
     * bound, since its downloadUrl is read here.
     */
    public void startDownloadQuery() {
        if (AppData.getInstance3().isAllowInsideDownloadManager()) {
        	cancelDownloadTracking();
            queryInfoTask = new QueryDownloadInfoTask();
        	AsyncTaskUtils.execute(queryInfoTask, new String[]{adData.downloadUrl});
        }
    }

    /**
     * 根据广告显示的位置，选中不同的event name
     */
    protected String getEventName(){
        // For example, an "app" ad gives "feed_download_ad" and an unknown type gives an empty
        // string.
        return "app".equals(adData.type) ? "feed_download_ad"
                : "action".equals(adData.type) ? "feed_call"
                : "web".equals(adData.type) ? "embeded_ad" : "";
    }

    protected int getInflateLayoutId() {
        return ResourceIds.Layouts.feedAdLayout;
    }

    /**
     * The flag is set even when the reference is null or already cleared; only a live reference is
     * stored.
     */
    public void setContextRef(WeakReference<Context> contextRef) {
        this.contextRefSet = true;
        if (contextRef != null && contextRef.get() != null) {
            this.contextRef = contextRef;
        }
    }
    
    /**
     * Without a network only a toast is shown. Feed buttons pass trigger type 7 and detail buttons
     * 6, and the tracked info and listener are passed only when the inside download manager is on.
     */
    private void sendAdRequest(int downloadedStatus){
        if(!NetworkUtils.isNetworkAvailable(context)){
            ToastUtils.showToast(context, ResourceIds.Strings.networkErrorToast);
        }else{
            int triggerType = isFeedAd() ? 7:6;
            adData.clickTime = System.currentTimeMillis();
            if (AppData.getInstance3().isAllowInsideDownloadManager()) {
            	adData.handleAdClick(getDisplayContext(), true, downloadedStatus, info, downloadListener, triggerType);
            } else {
            	adData.handleAdClick(getDisplayContext(), true, downloadedStatus, null, null, triggerType);
            }
        }
    }

    /**
     * A non-static inner task, so it reads and writes the enclosing button's context, adData, info
     * and views.
     */
    public class QueryDownloadInfoTask extends AsyncTask<String, Void, DownloadInfo>{

        @Override
        protected DownloadInfo doInBackground(String... params) {
            DownloadInfo ret = null;
            // A null array or an empty first URL returns null, which onPostExecute treats as no
            // tracked download.
            if (params == null || (params.length >= 1 && TextUtils.isEmpty(params[0]))) {
                return ret;
            }
            if (context == null) {
                return ret;
            }

            String url = params[0];
            ret = DownloadManager.getInstance().queryDownloadInfo(context, url);
            if (ret != null) {
                Logger.debug("AdButtonLayout queryDownloadInfo", "result.id = " + ret.id + " url = "+url+ " fileName = "+ret.fileName);
            }
            return ret;

        }

        @Override
        protected void onPostExecute(DownloadInfo result) {
            super.onPostExecute(result);
            // A cancelled task leaves the button untouched, since a newer bind or hideButton has
            // taken over.
            if (!isCancelled()) {
                refreshButtonState();
                boolean openable = AppUtil.canOpenUrl(context, adData.packageName, adData.openUrl);
                try {
                    // Any of these means the download is not followed: the old listener is dropped
                    // and the label becomes open or download. An installed package shows openApp;
                    // otherwise openable picks openAppAction over download.
                    if (!AppData.getInstance3().isAllowInsideDownloadManager() 
                    		|| result==null|| result.id<= -1 || DownloadManager.getInstance().isDownloadSuccessAndFileNotExist(context, result)
                            || openable) {
                        if (info != null) {
                            DownloadManager.getInstance().unregisterDownloadListener(context, info.id, downloadListener);
                        }
                        info = null;
                        if(IntentUtils.isPackageInstalled(context, adData.packageName)){
                            ToastUtils.setText(buttonText, getResources().getString(ResourceIds.Strings.openApp));
                        }else{
                            ToastUtils.setText(buttonText, getResources().getString(openable ? 
                                        ResourceIds.Strings.openAppAction : ResourceIds.Strings.download));
                        }
                        setProgressState(false);
                    } else {
                        Logger.debug("AdButtonLayout QueryDownloadInfoTask", "result.id = " + result.id
                                + " fileName = " + result.fileName);
                        // Registers for result.id with the ad id as a string, the same 7 or 6 code
                        // used as trigger type in sendAdRequest, and the log extra.
                        int downloadStatus = isFeedAd() ? 7 : 6;
                        DownloadManager.getInstance().registerDownloadListener(context, result.id, downloadListener,
                                String.valueOf(adData.adId), downloadStatus, adData.logExtra);
                        info = result;
                        // Progress is reset to hidden first, so only statuses 1, 2, 4 and 8 turn
                        // it back on; status 16 and any unlisted status keep it hidden, and
                        // unlisted ones leave text null.
                        setProgressState(false);
                        String text = null;
                        switch (info.status) {
                        case 1:
                        case 2:
                            setProgressState(true);
                            text = getResources().getString(ResourceIds.Strings.downloadStarted);

                            break;
                        case 4:
                            setProgressState(true);
                            text = getResources().getString(ResourceIds.Strings.downloadPaused);
                            break;
                        case 8:
                            setProgressState(true);
                            text = IntentUtils.isApkFileReady(context, info.fileName) ? getResources().getString(ResourceIds.Strings.openApp)
                                    : getResources().getString(ResourceIds.Strings.installApp);
                            break;
                        case 16:
                            text = getResources().getString(ResourceIds.Strings.downloadFailed);
                            break;
                        }

                        ToastUtils.setText(buttonText, text);
                        // Multiplying before dividing keeps integer precision, for example 30000
                        // of 120000 bytes gives 3000000 / 120000 = 25 percent.
                        if (info.totalBytes > 0 && ToastUtils.isVisible(progressBar)) {
                            int progress = (int) ((info.currentBytes * 100) / info.totalBytes);
                            progressBar.setProgress(progress);
                        } else {
                            progressBar.setProgress(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Receives callbacks from the DownloadManager, which may not arrive on the UI thread.
     */
    class DownloadProgressListener implements DownloadStatusListener {

        // the id of the download this button follows
        long extra1;
        final AdButtonLayout layout = AdButtonLayout.this;

        @Override
        public void onDownloadStatusChanged(final DownloadInfo downloadInfo, final int downloadStatus,
                final long totalBytes, final long curBytes, final long speed) {
            // View.post hands the update to the UI thread's queue; the speed argument is not
            // passed on.
            buttonView.post(new DownloadStatusRunnable(this, downloadInfo, downloadStatus, totalBytes, curBytes));
        }

        @Override
        public void onDownloadCreated(long downloadId) {
            // Keeps the id of the download last reported.
            extra1 = downloadId;
        }
    }
}
