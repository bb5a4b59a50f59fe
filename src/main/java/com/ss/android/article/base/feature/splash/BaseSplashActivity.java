/*
 * Splash screen activity that shows a static or video splash ad, sends ad clicks to a web page, a
 * deep link or an app download, and then opens the main screen with extras collected along the
 * way. Video ads play through an IVideoController, and its events arrive through
 * SplashVideoListener. Click, skip, dialog and permission helpers call back into package-visible
 * members such as clickAction, videoCompleted, handler and onSplashAdClick. Handler messages
 * connect the steps: 102 is scheduled at the ad's maximum display time and cancelled on a click,
 * and message 12 is handled as a failed config request. Launch timings from creation, resume and
 * app start to ad display are reported, or queued in LaunchTimer when no StatsReporter exists yet.
 */
package com.ss.android.article.base.feature.splash;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.article.common.metrics.LaunchTimer;
import com.bytedance.article.common.monitor.MonitorEvent;
import com.bytedance.article.common.metrics.StatsReporter;
import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.registry.SingletonRegistry;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.v2.AccountService;
import com.ss.android.ad.AdManager;
import com.ss.android.ad.SplashAdManager;
import com.ss.android.ad.open.AdVideoInfo;
import com.ss.android.ad.SplashAdManager.SplashAd;
import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.shrink.extend.ArticleBaseExtendManager;
import com.ss.android.article.base.feature.video.IMediaViewLayout;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.base.monitor.LaunchMonitor;
import com.ss.android.article.common.module.VideoDependManager;
import com.ss.android.common.ad.AdEventLogger;
import com.ss.android.common.app.permission.PermissionManager;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.dialog.ThemedDialog;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.location.LocationProvider;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.image.AsyncImageView;
import com.ss.android.newmedia.adbrowser.DialogCallbackWeakRef;
import com.ss.android.newmedia.activity.AbsSplashActivity;
import com.ss.android.newmedia.activity.browser.BrowserActivity;
import com.ss.android.newmedia.util.AppUtil;
import com.ss.android.ui.DialogFactory;

import java.util.EnumSet;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSplashActivity extends AbsSplashActivity implements AppLog.ConfigRequestListener {
    /**
     * Request codes whose results onActivityResult handles itself; any other code goes to the
     * superclass.
     */
    private static final int REQUEST_SINA_LOGIN = 102;
    private static final int REQUEST_QQ_LOGIN = 103;
    private static final int REQUEST_QZONE_LOGIN = 104;
    private static final int REQUEST_RENREN_LOGIN = 105;
    private static final int REQUEST_KAIXIN_LOGIN = 106;
    private static final int REQUEST_VIEW_UPDATE = 107;
    private static final int REQUEST_WEIXIN_LOGIN = 108;
    private static final int REQUEST_READ_CONTACTS = 109;
    private static final int REQUEST_FLYME_LOGIN = 110;
    private static final int REQUEST_HUAWEI_LOGIN = 111;

    private AsyncImageView userImageView;
    private TextView userNameView;
    /**
     * Set only in initSdk from the starting intent; createMainIntent then adds view_update to the
     * main intent.
     */
    private boolean viewUpdate = false;
    /**
     * Holds the last positive auth_ext_value returned by a login screen; createMainIntent forwards
     * it only when it is above zero.
     */
    private int ssoAuthExtValue = 0;
    /**
     * When true, createMainIntent adds prompt_upload_contacts to the main intent.
     */
    private boolean promptUploadContacts = false;

    private AccountService accountService;
    /**
     * While showing, it forces getScreenSwitch to false; it is dismissed by an OK login or update
     * result and again in onDestroy.
     */
    private Dialog blockingDialog;
    /**
     * onSplashResult dismisses it if it is still showing.
     */
    private ProgressDialog loadingDialog;
    private boolean adShown = false;
    /**
     * Last user action on the splash ad: 1 for an ad click, 2 for a skip, and 7 when onStop runs
     * while the activity is not finishing. onStop passes it to releaseMediaFromSplash.
     */
    int clickAction = 0;

    /**
     * The value argument carries the ad id, followed by 0 and a trailing 3, the same arguments
     * used by the other ad event logger calls in this package.
     */
    private void logAdEvent(String tag, String label, long value, JSONObject extra) {
        AdEventLogger.logUmengAdEvent(this, tag, label, value, 0, extra, 3);
    }

    /**
     * Ends the wait for the config request. RequestSuccessRunnable calls it with true and handler
     * message 12 with false. It removes any pending message 12 so the failure path cannot follow a
     * success, hides the loading dialog, logs request_success or request_fail, enters the main
     * screen and unregisters the config listener.
     */
    void onSplashResult(boolean success) {
        try {
            handler.removeMessages(12);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (success) {
                logEvent("lite_ui_version", "request_success");
            } else {
                logEvent("lite_ui_version", "request_fail");
            }
            if (Logger.debug()) {
                Logger.d("ObserverManager",
                        success ? "onSuccess " : "onFail BaseSplashActivity");
            }
            BaseSplashActivity.super.enterMainScreen();
            // Clearing the listener stops a later config callback from posting another result to
            // this activity.
            AppLog.setConfigRequestListener((AppLog.ConfigRequestListener) null);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    protected void onDialogChecked(DialogInterface dialog, boolean shown) {
        super.onDialogChecked(dialog, shown);
        if (shown) {
            LaunchMonitor.pause(10000);
        } else {
            LaunchMonitor.resume(10000);
        }
    }

    /**
     * When an account is logged in, this makes both views visible and fills in the name and avatar
     * URL. Otherwise setUrl still receives an empty string, and the views keep whatever visibility
     * they had.
     */
    private void showLoggedInUser() {
        AccountManager2 aM = AccountManager2.getInstance();
        String url = "";
        if (aM.isLogin()) {
            userImageView.setVisibility(View.VISIBLE);
            userNameView.setVisibility(View.VISIBLE);
            userNameView.setText(aM.getUserName());
            url = aM.getAvatarUrl();
        }
        userImageView.setUrl(url);
    }


    /**
     * Only starts the extend SDK, and only when shouldStartExtendSdk is true; being protected,
     * subclasses can override it to do more.
     */
    protected void showWelcomeDialog(AppData appData) {
        if (appData.shouldStartExtendSdk()) {
            ArticleBaseExtendManager.getInstance().startWithAppKey(this, "YOUR_APP_KEY");
        }
    }

    /**
     * Handles a click on the splash ad, either from the video itself (btnClicked true, logged as
     * click) or from the banner root (false, logged as banner_click). It marks the ad dismissed
     * and cancels messages 100, 102 and 103. It then tries the ad's open URL first, then branches
     * on action type: a web page for 2, a deep link or download for 1, and message 102 for any
     * other value.
     */
    protected void onSplashAdClick(SplashAd ad, boolean btnClicked) {
        JSONObject extra;
        // Log extras are filled only when logExtra is non-empty. If building them throws, extra
        // becomes null and null is passed on to every logger and dialog listener.
        try {
            extra = new JSONObject();
            if (!StringUtils.isEmpty(ad.logExtra)) {
                extra.put("log_extra", ad.logExtra);
            }
        } catch (Exception e) {
            extra = null;
        }
        logAdEvent("splash_ad", btnClicked ? "click" : "banner_click",
                ad.adId, extra);
        // onStop passes this value on if the activity is finishing; otherwise onStop replaces it
        // with 7.
        clickAction = 1;
        adDismissed = true;
        // Removing these messages keeps the maximum-display-time message 102 from firing while the
        // ad's target is being opened.
        handler.removeMessages(103);
        handler.removeMessages(100);
        handler.removeMessages(102);
        // The open URL wins over the action type. If opening it throws, the method falls through
        // to the action-type branches instead of finishing.
        if (!StringUtils.isEmpty(ad.openUrl)) {
            try {
                AppUtil.openSchemeWithFallback(this, ad.openUrl, null, ad.logExtra, ad.adId);
                finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Web action: only http URLs are opened, in BrowserActivity with request code 101, with
        // optional title and orientation. The video is then paused. A non-http URL leads to no
        // further step here.
        if (2 == ad.actionType) {
            String url = ad.webUrl;
            if (MediaUtils.isHttpUrl(url)) {
                Intent intent = new Intent(this, BrowserActivity.class);
                intent.setData(Uri.parse(url));
                if (!StringUtils.isEmpty(ad.webTitle)) {
                    intent.putExtra("title", ad.webTitle);
                }
                intent.putExtra("orientation", ad.webOrientation);
                startActivityForResult(intent, 101);
                videoController.pauseVideo();
            }
        } else if (1 == ad.actionType) {
            // The deep link is tried first, and the activity finishes if it opens. If there is no
            // deep link, it cannot be opened, or starting it throws, the download flow runs
            // instead.
            if (!StringUtils.isEmpty(ad.deepLinkUrl)
                    && IntentUtils.canOpen(this, ad.deepLinkUrl)) {
                try {
                    startActivity(IntentUtils.getOpenIntent(this, ad.deepLinkUrl));
                    finish();
                    return;
                } catch (Exception e) {
                    // fall back to the download flow below
                }
            }
            // With no confirmation message, storage permission is requested at once and
            // download_confirm is logged right away. Otherwise a dialog asks first, and its
            // buttons do the logging and continue the flow.
            if (StringUtils.isEmpty(ad.confirmMessage)) {
                PermissionManager.getInstance().requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        new DownloadPermissionCallback(this, ad));
                AdEventLogger.logUmengAdEvent(this, "splash_ad", "download_confirm",
                        ad.adId, 0, extra, 3);
            } else {
                ThemedDialog.Builder builder = DialogFactory.createBuilder(this);
                builder.setMessage(ad.confirmMessage);
                // The dialog is not cancelable, so it closes only through one of its two buttons.
                builder.setCancelable(false);
                builder.setPositiveButton(ResourceIds.string.splash_download_ok, new DownloadConfirmListener(this, ad, extra));
                builder.setNegativeButton(ResourceIds.string.splash_download_cancel, new DownloadCancelListener(this, ad, extra));
                Dialog dialog = builder.create();
                // The listener is kept in the downloadListener field and given to the dialog
                // through DialogCallbackWeakRef for both show and dismiss, so onDialogChecked runs
                // on each.
                downloadListener = new DialogStateListener(this);
                DialogCallbackWeakRef callbackRef = new DialogCallbackWeakRef(downloadListener);
                dialog.setOnDismissListener(callbackRef);
                dialog.setOnShowListener(callbackRef);
                dialog.show();
            }
        } else {
            // Any other action type sends message 102 at once.
            handler.sendEmptyMessage(102);
        }
    }

    protected void logNewTab(String tab) {
        logEvent("new_tab", tab);
    }

    void logEvent(String cat, String tab) {
        AdEventTracker.onEvent(this, cat, tab);
    }

    @Override
    protected boolean shouldDelayAd() {
        return true;
    }

    /**
     * 插入开屏广告，广告条也通过开屏广告实现
     * @param ad 开屏广告配置
     */
    @Override
    protected boolean showSplashAd(SplashAd ad) {
        // A null ad shows nothing, and type 0 goes to the superclass image path. Any other type
        // needs videoInfo. Only type 3 (video above a fixed banner) and type 2 (full-container
        // video) start playback. Other types with videoInfo still reach the timing code with ok
        // false.
        if (ad == null) {
            return false;
        } else if (ad.splashType == 0) {
            return super.showSplashAd(ad);
        } else {
            Logger.d("BaseSplashActivity", "show Video splash ad");
        }
        boolean ok = false;
        AdVideoInfo videoInfo = ad.videoInfo;
        final AdVideoInfo myVideoInfo = videoInfo;
        if (videoInfo == null) {
            return ok;
        }

        // The container is shown and the controller is created before the type check, so every
        // non-zero type with videoInfo gets a controller that onStop may later release.
        splashContainer.setVisibility(View.VISIBLE);
        videoController = VideoDependManager.getInstance().createControllerWithFlags(this,
                videoContainer, false,
                EnumSet.of(IMediaViewLayout.CtrlFlag.hideCloseBtn, IMediaViewLayout.CtrlFlag.fixedSize));
        // JSON extras for the banner_show event; if put fails, the error is printed and the event
        // is still logged.
        final JSONObject extraObj = new JSONObject();
        try {
            extraObj.put("log_extra", ad.logExtra);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Forwards click, skip, timeout, completion and error events from the controller to this
        // activity.
        splashAdListener = new SplashVideoListener(this, myVideoInfo, ad);

        videoController.setSplashAdListener(splashAdListener);

        if (ad.splashType == 3) {
            adCloseView.setVisibility(View.VISIBLE);
            //设置广告布局根据内容的宽度自适应，广告条的高度是固定值
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) splashContainer.getLayoutParams();
            // The video area fills the space above the banner layout, so its height is whatever
            // the banner leaves free.
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.addRule(RelativeLayout.ABOVE, ResourceIds.id.splash_banner_layout);
            splashContainer.setLayoutParams(params);
            // splashHeight is the screen height minus the ad manager's default height minus the
            // banner height dimension, for example 1920 − 200 − 300 = 1420 px.
            DisplayMetrics dm = getResources().getDisplayMetrics();
            //原则：在宽度不变的情况下进行缩放
            //广告条图片的高度 = 屏幕高度 - 广告条固定值高度
            int splashHeight =  dm.heightPixels - SplashAdManager.getInstance(this).getDefaultHeight() -
                    (int)getResources().getDimension(ResourceIds.dimen.splash_banner_height);
            Logger.d("BaseSplashActivity", "splashHeight = " + splashHeight);
            int picHeight = ad.imageInfo.mHeight;
            int videoHeight = ad.videoInfo.height;
            Logger.d("BaseSplashActivity", "videoHeight = " + videoHeight);
            Logger.d("BaseSplashActivity", "picHeight = " + picHeight);
            // picHeight is the divisor in the scaling and videoHeight is its base, so a zero in
            // either returns false before the image is shown or the video starts.
            if (picHeight == 0 || videoHeight == 0) {
                return ok;
            }
            // The banner image is shown first, and its result is combined with the video's result
            // below.
            boolean result = SplashAdManager.getInstance(this).showImageSplash(this,
                    ad, splashImageView, adImageView, null, null);
            //需要显示的视频的高度 = 视频的原始高度 * （需要显示图片的高度 / 图片的原始高度 ）
            videoHeight = (int) (videoHeight * ((float)splashHeight / picHeight));
            //切换到广告广告条样式
            ok = videoController.playSplashUrl(videoInfo.localPath, videoInfo.videoId,
                    null, null, ad.adId, dm.widthPixels, videoHeight, ad.trackUrls,
                    null, ad.logExtra, (splashHeight - videoHeight) / 2, false, false);
            // ok needs both the image and the video. The video height was scaled by splashHeight /
            // picHeight and centred: with videoHeight 1280, picHeight 1600 and splashHeight 1420
            // this gives 1280 × 0.8875 = 1136 px and an offset of (1420 − 1136) / 2 = 142 px.
            ok = ok && result;
            // The skip area is visible only when skipBtn is 1, but its click listener is attached
            // either way.
            skipLayout.setVisibility(ad.skipBtn == 1 ? View.VISIBLE : View.GONE);
            skipLayout.setOnClickListener(new BannerClickListener(this, ad));
            // A click anywhere on the root is handled as a banner click through PicClickListener.
            splashRoot.setOnClickListener(new PicClickListener(this, myVideoInfo, ad));
            // banner_show is logged only when both the image and the video started.
            if (ok) {
                logAdEvent("splash_ad", "banner_show", ad.adId, extraObj);
            }
        } else if (ad.splashType == 2) {
            // Full-container video uses the container's current width and height with a zero
            // offset, and passes whether skipBtn is 1 to the controller.
            boolean hasSkipBtn = ad.skipBtn == 1;
            ok = videoController.playSplashUrl(videoInfo.localPath, videoInfo.videoId,
                    null, null, ad.adId, splashContainer.getWidth(), splashContainer.getHeight(),
                    ad.trackUrls, null, ad.logExtra, 0, true, hasSkipBtn);
            // The ad manager records the last video ad show time only when full video playback
            // started.
            if (ok) {
                // 保存视频广告展示时间
                AdManager.getInstance().setLastVideoAdShowTime(System.currentTimeMillis());
            }
        }
        // On success, message 102 is scheduled after the ad's maximum display time; a click on the
        // ad removes it in onSplashAdClick.
        if (ok) {
            Logger.d("BaseSplashActivity", "Start activity to show Splash Video Time = " +
                    (adShownTime - this.startTime));
            handler.sendEmptyMessageDelayed(102, ad.getMaxDisplayTimeMs());
        }
        Logger.d("BaseSplashActivity", "is ok? " + ok);

        // This runs even when ok is false, so launch monitors and the timings below are recorded
        // for every video type that reaches this point.
        onSplashShown();
        adShownTime = System.currentTimeMillis();
        long timeToAdShow = adShownTime - this.startTime;
        Logger.d("BaseSplashActivity", "Start activity to show Splash Pic Time = " +
                timeToAdShow);
        // Each interval is reported only when it is strictly between 0 and 15000 ms. For example,
        // an ad shown 800 ms after onCreate reports 800, while 20000 ms or a negative gap reports
        // nothing. Without a StatsReporter instance, the event is queued in LaunchTimer.
        if (timeToAdShow > 0 && timeToAdShow < 15000L) {
            if (StatsReporter.getInstance() != null) {
                StatsReporter.monitorDuration("startToAdShowTime", "duration", timeToAdShow);
            } else {
                LaunchTimer.addPendingEvent(new MonitorEvent("startToAdShowTime", "duration", timeToAdShow));
            }
        }

        // resumeTime is set at the end of onResume, so this measures from the latest resume.
        long timeToAdShowResume = adShownTime - this.resumeTime;
        if (timeToAdShowResume > 0 && timeToAdShowResume < 15000L) {
            if (StatsReporter.getInstance() != null) {
                StatsReporter.monitorDuration("resumeToAdShow", "duration", timeToAdShowResume);
            } else {
                LaunchTimer.addPendingEvent(new MonitorEvent("resumeToAdShow", "duration", timeToAdShowResume));
            }
        }

        // onCreate sets appStartTime only when the app launched less than 3 s earlier; otherwise
        // it keeps whatever value it already had.
        long timeToAdShowApplication = adShownTime - this.appStartTime;
        if (timeToAdShowApplication > 0 && timeToAdShowApplication < 15000L) {
            if (StatsReporter.getInstance() != null) {
                StatsReporter.monitorDuration("applicationToAdShow", "duration", timeToAdShowApplication);
            } else {
                LaunchTimer.addPendingEvent(new MonitorEvent("applicationToAdShow", "duration", timeToAdShowApplication));
            }
        }
        return ok;
    }

    @Override
    protected void showSplashOrGoMain() {
        if (isViewValid()) {
            AppData appData = AppData.getInstance3();
            AccountManager2 acA = AccountManager2.getInstance();
            int launchCount = 0;
            boolean hasLaunch = appData.getLaunchShowCount() > 0;
            launchCount = hasLaunch ? appData.getLaunchShowCount() - 1 : 1;
            super.showSplashOrGoMain();
            if (!hasLaunch && appData.getShowIntroductionCount() <= launchCount) {
                appData.increaseShowIntroductionCount();
            } else if (hasLaunch && appData.getShowLaunchLoginCount() <= launchCount) {
                appData.increaseShowLaunchLoginCount();
            }
        }
    }

    /**
     * Subclasses supply the base main intent. createMainIntent adds extras to it, and a null
     * result is returned unchanged.
     */
    protected abstract Intent getMainIntent();

    @Override
    public void enterMainScreen() {
        BaseSplashActivity.super.enterMainScreen();
    }

    @Override
    protected final Intent createMainIntent() {
        // Each extra is added only when it differs from its default, so the main screen sees no
        // key for unset values.
        Intent intent = getMainIntent();
        if (null != intent) {
            if (viewUpdate) {
                intent.putExtra("view_update", true);
            }
            if (ssoAuthExtValue > 0) {
                intent.putExtra("sso_auth_ext_value", ssoAuthExtValue);
            }
            if (promptUploadContacts) {
                intent.putExtra("prompt_upload_contacts", true);
            }
        }
        return intent;
    }

    @Override
    protected boolean isLaunchBlocked() {
        Intent intent = getIntent();
        if (null != intent) {
            if (intent.getBooleanExtra("quick_launch", false)) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void bindViews() {
        // showLoggedInUser dereferences these two views, so it must not run before they are bound
        // here.
        BaseSplashActivity.super.bindViews();

        userImageView = (AsyncImageView) findViewById(ResourceIds.id.user_avatar);
        userNameView = (TextView) findViewById(ResourceIds.id.user_name);
        getResources();
    }

    @Override
    protected boolean getScreenSwitch() {
        // A visible blocking dialog turns the screen switch off; otherwise the superclass decides.
        if (blockingDialog != null && blockingDialog.isShowing()) {
            return false;
        } else {
            return super.getScreenSwitch();
        }
    }

    @Override
    protected void initSdk() {
        BaseSplashActivity.super.initSdk();

        // viewUpdate is turned on only here, from the starting intent, and nothing in this class
        // turns it off.
        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra("view_update", false)) {
            viewUpdate = true;
        }

        AppData articleConfig = AppData.getInstance3();
        articleConfig.tryInit(this);

        if (Logger.debug()) {
            Logger.i("LocationHelper", "BaseSplashActivity doInit tryRefreshLocation()");
        }
        // Location is refreshed, and category states and presenters are cleared, on every splash
        // initialisation, before the logged-in user is shown.
        LocationProvider.getInstance(this).tryRefreshLocation();

        articleConfig.clearAllCategoryStates();
        articleConfig.clearCategoryPresenters();

        showLoggedInUser();
    }

    @Override
    public void handleMsg(Message msg) {
        // Messages that arrive after the views are invalid are dropped entirely, including those
        // the superclass would otherwise handle.
        if (isViewValid()) {
            switch (msg.what) {
                // Message 12 is treated as a failed config request.
                case 12:
                    this.onSplashResult(false);
                    break;

                default:
                    BaseSplashActivity.super.handleMsg(msg);
                    break;
            }
        }
    }

    @Override
    protected void onSplashShown() {
        // The launch monitor switches are made before the superclass's own onSplashShown handling
        // runs.
        LaunchMonitor.stop(10006);
        LaunchMonitor.start(10003);
        super.onSplashShown();
    }

    @Override
    public void onRequestSuccess() {
        handler.post(new RequestSuccessRunnable(this));
    }

    @Override
    public void onRequestFailure() {
        // Failure posts SplashSkipTask instead of calling onSplashResult(false) directly.
        handler.post(new SplashSkipTask(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning with the contacts request code goes straight to the main screen.
        if (requestCode == REQUEST_READ_CONTACTS) {
            enterMainScreen();
        } else if (requestCode == REQUEST_SINA_LOGIN
                || requestCode == REQUEST_QQ_LOGIN
                || requestCode == REQUEST_QZONE_LOGIN
                || requestCode == REQUEST_RENREN_LOGIN
                || requestCode == REQUEST_KAIXIN_LOGIN
                || requestCode == REQUEST_WEIXIN_LOGIN
                || requestCode == REQUEST_FLYME_LOGIN
                || requestCode == REQUEST_HUAWEI_LOGIN
                || requestCode == REQUEST_VIEW_UPDATE){
            // For login codes, this logs a success event when the matching platform is now bound,
            // and keeps a positive auth_ext_value from an OK result for createMainIntent; the
            // update code skips both steps.
            if (requestCode != REQUEST_VIEW_UPDATE) {
                AccountManager2 manager = AccountManager2.getInstance();
                if (manager != null) {
                    if (requestCode == REQUEST_SINA_LOGIN && manager.isPlatformBound("sina_weibo")) {
                        logNewTab("recommend_login_sina_success");
                    }
                    if (requestCode == REQUEST_QQ_LOGIN && manager.isPlatformBound("qq_weibo")) {
                        logNewTab("recommend_login_qq_success");
                    }
                    if (requestCode == REQUEST_QZONE_LOGIN && manager.isPlatformBound("qzone_sns")) {
                        logNewTab("recommend_login_qzone_success");
                    }
                    if (requestCode == REQUEST_RENREN_LOGIN && manager.isPlatformBound("renren_sns")) {
                        logNewTab("recommend_login_renren_success");
                    }
                    if (requestCode == REQUEST_KAIXIN_LOGIN && manager.isPlatformBound("kaixin_sns")) {
                        logNewTab("recommend_login_kaixin_success");
                    }
                    if (requestCode == REQUEST_WEIXIN_LOGIN && manager.isPlatformBound("weixin")) {
                        logNewTab("login_weixin_success");
                    }
                    if (requestCode == REQUEST_FLYME_LOGIN && manager.isPlatformBound("flyme")) {
                        logNewTab("login_flyme_success");
                    }
                    if ((requestCode == REQUEST_HUAWEI_LOGIN && manager.isPlatformBound("huawei"))) {
                        logNewTab("login_huawei_success");
                    }
                }
                // A zero or missing value leaves any earlier ssoAuthExtValue in place.
                int authExtValue = 0;
                if (resultCode == RESULT_OK
                        && data != null) {
                    authExtValue = data.getIntExtra("auth_ext_value", 0);
                }
                if (authExtValue > 0) {
                    ssoAuthExtValue = authExtValue;
                }
            }
            // Every code handled in this branch, update included, turns splash off. An OK result
            // also closes the blocking dialog if it is still showing and the views are valid.
            splashEnabled = false;
            if (resultCode == RESULT_OK
                    && blockingDialog != null
                    && blockingDialog.isShowing()
                    && isViewValid()) {
                blockingDialog.dismiss();
            }
        } else {
            // Other codes, including 101 from the browser opened by an ad click, go to the
            // superclass.
            BaseSplashActivity.super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records the hot start time. It copies the app start time only when the app launched less
        // than 3000 ms ago: a launch 1200 ms earlier is copied, one 4000 ms earlier is not.
        long now = System.currentTimeMillis();
        LaunchTimer.setHotStartTime(now);
        if (LaunchTimer.getAppLaunchTime() > 0) {
            long duration = System.currentTimeMillis() - LaunchTimer.getAppLaunchTime();
            if (duration < 3000L) {
                appStartTime = LaunchTimer.getAppStartTime();
            }
        }
        // startTime is taken before the superclass onCreate, so startToAdShowTime includes that
        // work.
        startTime = System.currentTimeMillis();
        LaunchMonitor.start(10002);
        LaunchMonitor.start(10004);

        // Fetched before super.onCreate, but showWelcomeDialog uses it only after super.onCreate.
        AppData articleConfig = AppData.getInstance3();

        BaseSplashActivity.super.onCreate(savedInstanceState);
        ArticleBaseExtendManager.getInstance().init(this);
        ArticleBaseExtendManager.getInstance().onEvent(this, "enter_splash", "启动闪屏");
        showWelcomeDialog(articleConfig);

        // showSplashAd uses these containers and the close view, so they must be bound here before
        // any video ad is shown.
        videoContainer = (FrameLayout) findViewById(ResourceIds.id.splash_video_frame);
        splashContainer = (ViewGroup) findViewById(ResourceIds.id.splash_video_layout);
        accountService = SingletonRegistry.get(AccountService.class);
        adCloseView = (ImageView) findViewById(ResourceIds.id.ad_close);
    }

    @Override
    protected void onDestroy() {
        // The blocking dialog is dismissed before the superclass tears down the activity.
        if (blockingDialog != null && blockingDialog.isShowing()) {
            blockingDialog.dismiss();
        }
        BaseSplashActivity.super.onDestroy();
        LaunchMonitor.pause(10000);
    }

    @Override
    protected void onPause() {
        LaunchMonitor.pause(10000);
        BaseSplashActivity.super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        BaseSplashActivity.super.onPostCreate(savedInstanceState);
        LaunchMonitor.end(10004);
    }

    @Override
    protected void onResume() {
        LaunchMonitor.resume(10000);
        BaseSplashActivity.super.onResume();
        LaunchMonitor.end(10004);
        // Reports the time since the hot start once, then sets it to 0 so later resumes report
        // nothing until onCreate sets it again. Without a StatsReporter, the event is queued.
        if (LaunchTimer.getHotStartTime() > 0) {
            if (StatsReporter.getInstance() == null) {
                LaunchTimer.addPendingEvent(new MonitorEvent("appHotStartTime", "duration",
                        System.currentTimeMillis() - LaunchTimer.getHotStartTime()));
            } else {
                StatsReporter.monitorDuration("appHotStartTime", "duration", System.currentTimeMillis()
                        - LaunchTimer.getHotStartTime());
            }
            LaunchTimer.setHotStartTime(0L);
        }
        // Read by showSplashAd for the resumeToAdShow interval.
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        // Only a visible video is released. If the activity is not finishing, the action becomes 7
        // whatever was recorded before. The first argument is true unless the video completed.
        if (videoController != null && videoController.isVideoVisible()) {
            Logger.d("BaseSplashActivity", "onStop release media");
            if (!isFinishing()) {
                clickAction = 7;
            }
            videoController.releaseMediaFromSplash(!videoCompleted, clickAction);
        }
        super.onStop();
    }

    /**
     * Created in showSplashAd for non-zero splash types that have video info; onStop checks it for
     * null before use.
     */
    private IVideoController videoController;
    private FrameLayout videoContainer;
    private ViewGroup splashContainer;
    /**
     * Set by SplashVideoListener.onComplete and read by onStop when releasing the video.
     */
    boolean videoCompleted = false;
    private ImageView adCloseView;

    private IVideoController.ISplashAdListener splashAdListener;
}
