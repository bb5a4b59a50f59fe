/*
 * Shows a splash advertisement, either as an image or as a video, reports its show, click and skip
 * events, and finishes on a timer or after user action. startIfNeeded launches the activity with a
 * flag bitmask, which onCreate decodes; showSplashAd then hands off to the image or the video
 * path. Both paths arm delayed handler messages, and handleMsg turns these into a readiness check
 * or into finishing. Click and skip handlers cancel the pending messages and set adClicked, so
 * later readiness callbacks do nothing, and then open a URL, a browser, an installed app or a
 * download flow. onStop releases any visible video and reports how long the ad was shown.
 */
package com.ss.android.article.base.feature.splash;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.article.common.metrics.LaunchTimer;
import com.bytedance.article.common.metrics.StatsReporter;
import com.bytedance.article.common.metrics.TimingEvent;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.ad.AdManager;
import com.ss.android.ad.SplashAdManager;
import com.ss.android.ad.open.AdVideoInfo;
import com.ss.android.article.base.R;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.video.IMediaViewLayout;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.common.module.VideoDependManager;
import com.ss.android.common.ad.AdEventLogger;
import com.ss.android.common.app.permission.PermissionManager;
import com.ss.android.common.dialog.ThemedDialog;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.activity.TransitionActivity;
import com.ss.android.newmedia.activity.browser.BrowserActivity;
import com.ss.android.newmedia.util.AppUtil;
import com.ss.android.theme.DialogFactory;

import java.util.EnumSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives its own delayed messages through handleMsg, as the WeakHandler IHandler; all the timing
 * state below is changed only on that handler's thread and in the lifecycle callbacks.
 */
public class SplashAdActivity extends TransitionActivity implements WeakHandler.IHandler
{
    // handler messages
    // finish as normal ad splash
    private static final int MSG_NORMAL_FINISH = 102;

    // finish by going back
    private static final int MSG_VIDEO_FINISH = 103;

    // response ad pending status
    private static final int MSG_RESPONSE_PENDING = 104;

    /**
     * Request code for the in-app browser started on a click; onActivityResult finishes the splash
     * when a result with this code comes back.
     */
    private static final int REQUEST_CODE_SPLASH = 101;

    // ad click types
    private static final int AD_TYPE_ACTION = 2;
    /**
     * Compared against SplashAd.actionType in both click handlers; any other value finishes right
     * away through MSG_NORMAL_FINISH.
     */
    private static final int AD_TYPE_DOWNLOAD = 1;

    /**
     * 是否允许跳过
     */
    private boolean skipAllowed;

    /**
     * Passed to releaseMediaFromSplash in onStop; handleAdAction sets it to 1, and onStop sets it
     * to 7 when the activity stops without finishing.
     */
    int releaseReason = 0;
    boolean keepPlaying = false;

    protected LinearLayout actionLayout;
    protected ImageView actionImage;
    protected View skipView;
    protected ImageView loadingImage;
    protected ImageView splashImage;
    private ImageView adImage;
    private RelativeLayout splashRoot;
    private IVideoController videoController;
    private ViewGroup videoParent;
    private FrameLayout videoContainer;

    private IVideoController.ISplashAdListener splashAdListener;

    /**
     * createTime, adShowTime and stopTime are wall-clock milliseconds. Only showImageAd sets
     * adShowTime, so after a video ad it stays 0 and onStop's duration falls outside the reported
     * range.
     */
    private long createTime;
    private long adShowTime;
    private long stopTime;

    /**
     * Subtracted from getDisplayTimeMs() to form the logged show_time; it stays 0 unless a
     * subclass changes it.
     */
    protected long launchTime = 0;

    WeakHandler handler = new WeakHandler(this);
    /**
     * pendingDismiss and adReady form a handshake between the readiness check and onSplashReady.
     * Whichever comes second schedules an immediate dismiss, so the ad is not closed before it is
     * ready.
     */
    protected boolean pendingDismiss = false;
    protected boolean adReady = false;

    /**
     * Set by the click, action and skip handlers; once true, scheduleDismissOnReady and
     * onSplashReady return without scheduling anything.
     */
    protected boolean adClicked = false;

    /**
     * Does nothing when isBackground is true, when splash ads are disabled, when context is null
     * or when no cached splash qualifies.
     */
    public static void startIfNeeded(Context context, boolean isBackground)
    {
        if (!isBackground)
        {
            BaseAppData appData = BaseAppData.inst();

            Logger.d("SplashAdActivity", "shouldShow " + appData.isSplashAdEnabled());
            if (appData.isSplashAdEnabled() && context != null)
            {
                SplashAdManager splashAdManager = SplashAdManager.getInstance(context);

                // a cached ad whose leave interval (time away from the app) has passed
                boolean hasAvailableSplash = splashAdManager.hasCachedSplash(false);

                if (hasAvailableSplash)
                {
                    // splash type switch flags: bit 1, a splash is available (onCreate decodes
                    // it; bit 2, skipping allowed, is for callers that preload)
                    int startFlag = 1;

                    int appId = AppData.inst().getAppConfig().getAid();

                    // the activity is resolved by an action bound to the app id
                    Intent intent = new Intent(SplashAdActivity.class.getName() + appId);

                    // indicate the current capability to extra
                    intent.putExtra("show_type_capability", startFlag);
                    intent.putExtra("from_app_start", false);

                    // only start if some activity handles the intent
                    List<ResolveInfo> splashList = context.getPackageManager().queryIntentActivities(intent, 0);
                    if (splashList != null && splashList.size() > 0)
                    {
                        context.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Wraps AdEventLogger with this activity as context, a second value of 0 and the fixed last
     * argument 3 used by every ad event in this class.
     */
    private void logAdEvent(final String tag, final String extra, final long value, final JSONObject extraJson)
    {
        AdEventLogger.logUmengAdEvent(SplashAdActivity.this, tag, extra, value, 0L, extraJson, 3);
    }

    /**
     * Runs when MSG_RESPONSE_PENDING arrives. With isAdReady false it dismisses at once; with true
     * it dismisses at once only if onSplashReady already ran, and otherwise leaves pendingDismiss
     * for onSplashReady to act on.
     */
    private void scheduleDismissOnReady(boolean isAdReady)
    {
        if (adClicked)
            return;
        // wait for the splash to get ready only if asked to and it is not ready yet
        if (!isAdReady || adReady)
        {
            scheduleDismiss(0);
        }
        else
        {
            pendingDismiss = true;
        }
    }

    /**
     * handle video splash
     * @param splashAd the splash ad to show
     * @return whether the video splash is shown
     */
    private boolean showVideoAd(SplashAdManager.SplashAd splashAd)
    {
        boolean canContinue = false;
        Logger.d("SplashAdActivity", "show Video splash ad");
        final AdVideoInfo adVideoInfo = splashAd.videoInfo;
        if (adVideoInfo == null)
        {
            return canContinue;
        }
        // The container is made visible before the checks below, so an early return can leave it
        // shown with a controller already created.
        videoParent.setVisibility(View.VISIBLE);

        videoController = VideoDependManager.getInstance().createControllerWithFlags(SplashAdActivity.this, videoContainer,
                false,
                EnumSet.of(IMediaViewLayout.CtrlFlag.hideCloseBtn, IMediaViewLayout.CtrlFlag.fixedSize)
        );

        final JSONObject extraJson = new JSONObject();
        try
        {
            extraJson.put("log_extra", splashAd.logExtra);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // The listener and controller are kept in fields; onStop later releases this controller,
        // and handleAdAction pauses it.
        splashAdListener = new SplashVideoAdListener(this, adVideoInfo, splashAd);
        videoController.setSplashAdListener(splashAdListener);

        // for full-screen video splash
        if (splashAd.splashType == 3)
        {
            // reset ad view layout
            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoParent.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.addRule(RelativeLayout.ABOVE, R.id.splash_image);
            videoParent.setLayoutParams(lp);

            // if it's a full-screen ad, we should computer it's effective height
            final DisplayMetrics dm = getResources().getDisplayMetrics();
            // Vertical room for the video is the screen height minus the ad's default height and
            // the logo height.
            final int blank_space = dm.heightPixels - SplashAdManager.getInstance(this).getDefaultHeight() -
                    (int) this.getResources().getDimension(R.dimen.splash_logo_height);

            int cw = dm.widthPixels;
            int ch = blank_space;
            int w, h;
            // A zero height would make the scale below meaningless, so the video path gives up and
            // the caller finishes the activity.
            if (splashAd.imageInfo.mHeight == 0 || splashAd.videoInfo.height == 0)
            {
                return canContinue;
            }
            // update splash image
            SplashAdManager splash = SplashAdManager.getInstance(this);
            canContinue = splash.showImageSplash(this, splashAd, splashImage, adImage, null, null);

            // scaling by video height as the preferable dimension
            h = (int) (splashAd.videoInfo.height * ((float) ch / (float) splashAd.imageInfo.mHeight));
            w = cw;

            // play video and display the first frame on success
            canContinue = videoController.playSplashUrl(adVideoInfo.localPath, adVideoInfo.videoId, null,
                    null, splashAd.adId, w, h, splashAd.trackUrls, null, splashAd.logExtra, (ch - h) / 2, false,
                    false) && canContinue;

            skipView.setVisibility(splashAd.skipBtn == 1 ?
                    View.VISIBLE :
                    View.GONE);
            skipView.setOnClickListener(new SplashAdSkipClickListener(this, splashAd));

            SplashVideoClickListener clickListener = new SplashVideoClickListener(SplashAdActivity.this,
                    adVideoInfo, splashAd);
            splashRoot.setOnClickListener(clickListener);

            if (canContinue)
            {
                logAdEvent("splash_ad", "banner_show", splashAd.adId, extraJson);
            }
        }
        else if (splashAd.splashType == 2)
        {
            final boolean isSkipEnabled = (splashAd.skipBtn == 1);
            // A normal video splash uses the parent's current size with no offset; only on success
            // is the ad manager's last show time recorded.
            canContinue = videoController.playSplashUrl(adVideoInfo.localPath, adVideoInfo.videoId, null, null,
                    splashAd.adId, videoParent.getWidth(), videoParent.getHeight(), splashAd.trackUrls,
                    null, splashAd.logExtra, 0, true, isSkipEnabled);
            if (canContinue)
                AdManager.getInstance().setLastShowTime(System.currentTimeMillis());
        }
        if (canContinue)
        {
            // The video paths arm only the finish timer, at the longer of the two display times,
            // with no readiness check.
            scheduleDismiss(Math.max(splashAd.getDisplayTimeMs(), splashAd.getMaxDisplayTimeMs()));
        }
        return canContinue;
    }

    // called when image/video ad is ready to display
    final void onSplashReady()
    {
        // Clicks and skips take over the flow, so readiness is ignored after them.
        if (adClicked)
            return;
        if (pendingDismiss)
        {
            // dismiss was waiting for the ad to get ready
            scheduleDismiss(0);
        }
        else
            adReady = true;
    }

    /**
     * Subclasses may override this; in this class it shares onBackPressed with the
     * MSG_VIDEO_FINISH path.
     */
    protected void dismiss()
    {
        onBackPressed();
    }

    /**
     * Any earlier message of the same kind is removed first, so only the latest delay counts. For
     * example, scheduleDismiss(0) after scheduleDismiss(5000) finishes at once, not twice.
     */
    protected void scheduleDismiss(long splashLeftTime)
    {
        if (skipAllowed)
        {
            handler.removeMessages(MSG_NORMAL_FINISH);
            Message message = handler.obtainMessage(MSG_NORMAL_FINISH);
            handler.sendMessageDelayed(message, splashLeftTime);
        }
        else
        {
            handler.removeMessages(MSG_VIDEO_FINISH);
            Message message = handler.obtainMessage(MSG_VIDEO_FINISH);
            handler.sendMessageDelayed(message, splashLeftTime);
        }
    }

    /**
     * Logs a "click" event with the area (0 for the main area, 1 otherwise), cancels all three
     * timers, then tries, in order, the open URL, a web page, an installed app or a download. If
     * building the JSON throws, the event is sent with null extras.
     */
    protected void handleAdClick(SplashAdManager.SplashAd splash,
                                 boolean mainArea)
    {
        JSONObject extraJsonObject = null;
        try
        {
            extraJsonObject = new JSONObject();
            extraJsonObject.put("show_time", splash.getDisplayTimeMs() - launchTime);
            // definition of area : main (0) or second (1) button
            extraJsonObject.put("area", mainArea ? 0 : 1);
            if (!StringUtils.isEmpty(splash.logExtra))
            {
                extraJsonObject.put("log_extra", splash.logExtra);
            }
        }
        catch (Exception ignore)
        {
            extraJsonObject = null;
        }

        adClicked = true;
        handler.removeMessages(MSG_RESPONSE_PENDING);
        handler.removeMessages(MSG_NORMAL_FINISH);
        handler.removeMessages(MSG_VIDEO_FINISH);

        final String clickAdLabel = "click";
        AdEventLogger.logUmengAdEvent(this, "splash_ad", clickAdLabel, splash.adId, 0L, extraJsonObject, 3);

        // If openUrl throws, the exception is printed and the code goes on to the actionType
        // handling below.
        if (!StringUtils.isEmpty(splash.openUrl))
        {
            try
            {
                if (Logger.debug())
                    Logger.d("SplashAdActivity", "splash.mOpenUrl = " + splash.openUrl);
                AppUtil.openUrl(this, splash.openUrl);
                handler.removeMessages(MSG_NORMAL_FINISH);
                finish();
                return;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if (AD_TYPE_ACTION == splash.actionType)
        {
            final String url = splash.webUrl;
            final boolean isHttpUrl = MediaUtils.isHttpUrl(url);
            // A web action whose URL is not HTTP finishes at once instead of opening the browser.
            if (!isHttpUrl)
            {
                handler.sendEmptyMessage(MSG_VIDEO_FINISH);
                return;
            }
            Intent intent = new Intent(SplashAdActivity.this, BrowserActivity.class);
            intent.setData(Uri.parse(url));
            if (!StringUtils.isEmpty(splash.webTitle))
                intent.putExtra("title", splash.webTitle);
            intent.putExtra("ad_id", splash.adId);
            intent.putExtra("orientation", splash.webOrientation);
            startActivityForResult(intent, REQUEST_CODE_SPLASH);
        }
        else if (AD_TYPE_DOWNLOAD == splash.actionType)
        {
            // When the ad's app is already installed, it is launched and the splash closes; if the
            // launch throws, the code goes on to the download flow.
            if (!StringUtils.isEmpty(splash.packageName) && IntentUtils.isInstalledApp(this, splash.packageName))
            {
                try
                {
                    startActivity(IntentUtils.getLaunchIntent(SplashAdActivity.this, splash.packageName));
                    finish();
                    return;
                }
                catch (Exception ignored)
                {
                }
            }
            // With a confirm message, a dialog that cannot be cancelled decides; the listeners
            // carry the ad and the click extras. Without one, storage permission is requested and
            // the download is handled by the callback, and download_confirm is logged right away.
            if (!StringUtils.isEmpty(splash.confirmMessage))
            {
                ThemedDialog.Builder builder = DialogFactory.createBuilder(this);
                builder.setMessage(splash.confirmMessage);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.yes, new SplashDownloadConfirmListener(this, splash,
                        extraJsonObject));
                builder.setNegativeButton(R.string.no, new SplashDownloadCancelListener(this, splash,
                        extraJsonObject));
                builder.create().show();
            }
            else
            {
                JSONObject dict = new JSONObject();
                JSONObject extJson = new JSONObject();
                try
                {
                    extJson.put("url", splash.downloadUrl);
                    extJson.put("ad_id", splash.adId);
                    dict.put("label", "splash_ad");
                    dict.put("ext_json", extraJsonObject);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                PermissionManager.getInstance().requestPermissions(
                        this,
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        new AdClickPermissionCallback(this, splash, dict));
                AdEventLogger.logUmengAdEvent(this, "splash_ad", "download_confirm", splash.adId, 0, extraJsonObject, 3);
            }
        }
        else
        {
            handler.sendEmptyMessage(MSG_NORMAL_FINISH);
        }
    }

    /**
     * Returns true only if showImageSplash succeeds. The banner and action views are switched by
     * bannerMode, 2 for actionImage and 1 for actionLayout, and each clickable area gets its own
     * listener kind.
     */
    protected boolean showImageAd(SplashAdManager.SplashAd splashAd)
    {
        SplashAdManager splash = SplashAdManager.getInstance(this);
        boolean canContinue = false;
        if (splashAd != null)
        {
            SplashGifCallback gifCallBack = new SplashGifCallback(SplashAdActivity.this);
            // This one-element array shadows the adClicked field. showImageSplash may write into
            // it, and its value at that moment is sent as the readiness check's argument.
            Boolean[] adClicked = {false};
            if (splash.showImageSplash(this, splashAd, splashImage, adImage, gifCallBack, adClicked))
            {
                canContinue = true;
                splashRoot.setBackgroundResource(R.drawable.splash_background);
                actionImage.setVisibility(splashAd.bannerMode == 2 ?
                        View.VISIBLE :
                        View.GONE);
                actionImage.setOnClickListener(new SplashAdClickListener(this, splashAd));
                actionLayout.setVisibility(splashAd.bannerMode == 1 ?
                        View.VISIBLE :
                        View.GONE);
                actionLayout.setOnClickListener(new SplashAdSecondClickListener(this, splashAd));

                skipView.setVisibility(splashAd.skipBtn == 1 ?
                        View.VISIBLE :
                        View.GONE);
                skipView.setOnClickListener(new SplashAdInfoClickListener(this, splashAd));

                adImage.setOnClickListener(new SplashAdForcedClickListener(this, splashAd));

                adShowTime = System.currentTimeMillis();
                long spend = adShowTime - createTime;
                // Only durations strictly between 0 and 15000 ms are reported. The StatsReporter
                // is used when it exists; otherwise the duration is queued on LaunchTimer.
                if (spend > 0 && spend < 15000L)
                {
                    if (StatsReporter.getInstance() != null)
                    {
                        StatsReporter.monitorDuration("hotStartToAdShowTime", "duration", spend);
                    }
                    else
                    {
                        LaunchTimer.addEvent(new TimingEvent("hotStartToAdShowTime", "duration", spend));
                    }

                }

                // Two timers run from here. Finishing is scheduled at the longer of the two times,
                // and the ready check at the shorter. With getDisplayTimeMs() 3000 and
                // getMaxDisplayTimeMs() 5000, the check runs at 3000 and may move the finish to 0, replacing the one at
                // 5000.
                scheduleDismiss(Math.max(splashAd.getDisplayTimeMs(), splashAd.getMaxDisplayTimeMs()));
                Message msg = handler.obtainMessage(MSG_RESPONSE_PENDING, adClicked[0]);
                handler.sendMessageDelayed(msg, Math.min(splashAd.getDisplayTimeMs(), splashAd.getMaxDisplayTimeMs()));
            }

        }
        return canContinue;
    }

    /**
     * Logs a "skip" event, blocks later readiness callbacks, swaps the skip text for a spinning
     * loading image, and dismisses immediately. Unlike the click handlers, it leaves the pending
     * finish messages in place, but scheduleDismiss(0) replaces the one of the same kind.
     */
    protected void onAdSkip(SplashAdManager.SplashAd splashAd)
    {
        JSONObject extraJsonObject = null;
        try
        {
            extraJsonObject = new JSONObject();
            extraJsonObject.put("show_time", splashAd.getDisplayTimeMs() - launchTime);
            if (!StringUtils.isEmpty(splashAd.logExtra))
            {
                extraJsonObject.put("log_extra", splashAd.logExtra);
            }
        }
        catch (Exception ignore)
        {
            extraJsonObject = null;
        }

        final String clickAdLabel = "skip";
        AdEventLogger.logUmengAdEvent(this, "splash_ad", clickAdLabel, splashAd.adId, 0L, extraJsonObject, 3);
        adClicked = true;
        handler.removeMessages(MSG_RESPONSE_PENDING);

        skipView.findViewById(R.id.skip_text).setVisibility(View.INVISIBLE);
        loadingImage.setVisibility(View.VISIBLE);

        // One full turn about the view centre every 800 ms, repeated without end. onDestroy clears
        // it.
        RotateAnimation rotate = new RotateAnimation(0, 359 * 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(800);
        rotate.setRepeatCount(Animation.INFINITE);

        rotate.setRepeatMode(Animation.RESTART);
        rotate.setInterpolator(new LinearInterpolator());
        loadingImage.startAnimation(rotate);

        scheduleDismiss(0);
    }

    /**
     * Like handleAdClick, but it logs "click" or "banner_click" depending on isFullClick and
     * carries no area. It also sets releaseReason to 1 for the video release, and it pauses the
     * video controller after opening the browser.
     */
    protected void handleAdAction(SplashAdManager.SplashAd splashAd,
                                  boolean isFullClick)
    {
        JSONObject extraJsonObject = null;
        try
        {
            extraJsonObject = new JSONObject();
            if (!StringUtils.isEmpty(splashAd.logExtra))
            {
                extraJsonObject.put("log_extra", splashAd.logExtra);
            }
        }
        catch (Exception ignore)
        {
            extraJsonObject = null;
        }

        final String clickAdLabelFull = "click";
        final String clickAdLabel = "banner_click";
        logAdEvent("splash_ad", isFullClick ? clickAdLabelFull : clickAdLabel, splashAd.adId, extraJsonObject);
        adClicked = true;
        handler.removeMessages(MSG_RESPONSE_PENDING);
        handler.removeMessages(MSG_NORMAL_FINISH);
        handler.removeMessages(MSG_VIDEO_FINISH);

        releaseReason = 1;

        if (!StringUtils.isEmpty(splashAd.openUrl))
        {
            try
            {
                AppUtil.openUrl(this, splashAd.openUrl);
                handler.removeMessages(MSG_NORMAL_FINISH);
                finish();
                return;
            }
            catch (Exception ignored)
            {

            }
        }

        if (AD_TYPE_ACTION == splashAd.actionType)
        {
            final String url = splashAd.webUrl;
            final boolean isHttpUrl = MediaUtils.isHttpUrl(url);
            if (!isHttpUrl)
            {
                handler.sendEmptyMessage(MSG_VIDEO_FINISH);
                return;
            }

            Intent intent = new Intent(SplashAdActivity.this, BrowserActivity.class);
            intent.setData(Uri.parse(url));
            if (!StringUtils.isEmpty(splashAd.webTitle))
                intent.putExtra("title", splashAd.webTitle);
            intent.putExtra("ad_id", splashAd.adId);
            intent.putExtra("orientation", splashAd.webOrientation);
            startActivityForResult(intent, REQUEST_CODE_SPLASH);
            // videoController is set only by showVideoAd, so this call relies on a video ad being
            // shown.
            videoController.pauseVideo();
        }
        else if (AD_TYPE_DOWNLOAD == splashAd.actionType)
        {
            if (!StringUtils.isEmpty(splashAd.packageName) && IntentUtils.isInstalledApp(this, splashAd.packageName))
            {
                try
                {
                    startActivity(IntentUtils.getLaunchIntent(SplashAdActivity.this, splashAd.packageName));
                    finish();
                    return;
                }
                catch (Exception ignored)
                {
                }
            }
            if (!StringUtils.isEmpty(splashAd.confirmMessage))
            {
                ThemedDialog.Builder builder = DialogFactory.createBuilder(this);
                builder.setMessage(splashAd.confirmMessage);
                builder.setCancelable(false);
                // The Alt listeners and SplashOpenAdCallback handle the same confirm, cancel and
                // permission steps as in handleAdClick, for this action path.
                builder.setPositiveButton(R.string.yes, new SplashDownloadConfirmAltListener(this, splashAd, extraJsonObject));
                builder.setNegativeButton(R.string.no, new SplashDownloadCancelAltListener(this, splashAd, extraJsonObject));
                builder.create().show();
            }
            else
            {
                final JSONObject dict = new JSONObject();
                final JSONObject extJson = new JSONObject();
                try
                {
                    extJson.put("url", splashAd.downloadUrl);
                    extJson.put("ad_id", splashAd.adId);
                    dict.put("label", "splash_ad");
                    dict.put("ext_json", extraJsonObject);
                }
                catch (JSONException ignore)
                {
                }
                PermissionManager permissionManager = PermissionManager.getInstance();
                permissionManager.requestPermissions(this,
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        new SplashOpenAdCallback(this, splashAd, dict));
                AdEventLogger.logUmengAdEvent(this, "splash_ad", "download_confirm", splashAd.adId, 0, extraJsonObject, 3);
            }
        }
        else
        {
            handler.sendEmptyMessage(MSG_NORMAL_FINISH);
        }
    }

    /**
     * Splash type 0 takes the image path and types 2 and 3 take the video path; a missing ad or
     * any other type returns false, and onCreate then finishes.
     */
    protected boolean showSplashAd()
    {
        SplashAdManager splashManager;
        SplashAdManager.SplashAd splashAd;
        splashManager = SplashAdManager.getInstance(this);
        splashAd = splashManager.getSplashAd();
        boolean canContinue = false;
        if (splashAd != null)
        {
            // image splash, or full-screen / normal video splash
            if (splashAd.splashType == 0)
            {
                canContinue = showImageAd(splashAd);
            }
            else if (splashAd.splashType == 3 ||
                    splashAd.splashType == 2)
            {
                canContinue = showVideoAd(splashAd);
            }
        }

        return canContinue;
    }

    /**
     * Uses the same message choice as every other dismiss, with a fixed 500 ms delay.
     */
    protected void scheduleDefaultDismiss()
    {
        scheduleDismiss(500L);
    }

    @Override
    public void handleMsg(Message msg)
    {
        // Messages that arrive while isViewValid() reports false are dropped.
        if (!isViewValid())
        {
            return;
        }

        switch (msg.what)
        {
            case MSG_RESPONSE_PENDING:
                boolean pending = false;
                try
                {
                    // The object is the Boolean from showImageAd; a null or another type throws,
                    // is ignored, and counts as false, so the dismiss happens at once.
                    pending = (boolean) msg.obj;
                }
                catch (Exception ignore)
                {
                }
                scheduleDismissOnReady(pending);
                break;

            case MSG_NORMAL_FINISH:
                // as normal
                dismiss();
                break;

            case MSG_VIDEO_FINISH:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data)
    {
        // Coming back from the ad's browser page ends the splash.
        if (requestCode == REQUEST_CODE_SPLASH)
        {
            handler.sendEmptyMessage(MSG_NORMAL_FINISH);
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Guards against a second finish, since several timers and handlers can all reach this
        // point.
        if (isFinishing())
        {
            return;
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Taken before super.onCreate so that hotStartToAdShowTime includes the base class setup.
        createTime = System.currentTimeMillis();

        super.onCreate(savedInstanceState);

        // With splash ads off this leaves before setContentView, so every view field stays null.
        // onDestroy checks loadingImage for this reason.
        if (!BaseAppData.inst().isSplashAdEnabled())
        {
            onBackPressed();
            return;
        }

        setContentView(R.layout.splash_ad);

        splashRoot = (RelativeLayout) findViewById(R.id.block_default);
        adImage = (ImageView) findViewById(R.id.ad_image);
        splashImage = (ImageView) findViewById(R.id.splash_image);
        actionImage = (ImageView) findViewById(R.id.action_image);
        actionLayout = (LinearLayout) findViewById(R.id.action_layout);
        skipView = findViewById(R.id.skip_view);
        loadingImage = (ImageView) findViewById(R.id.loading_image);
        videoContainer = (FrameLayout) findViewById(R.id.video_container);
        videoParent = (ViewGroup) findViewById(R.id.video_parent);

        // get preferred attributes
        Intent intent = getIntent();
        if (intent == null)
        {
            onBackPressed();
            return;
        }

        // The bits are decoded here. For example, 1 (as sent by startIfNeeded) shows the ad with
        // skipAllowed false; 3 shows it with skipAllowed true; 2 alone dismisses through
        // dismiss(); 0 finishes.
        int splashType = intent.getIntExtra("show_type_capability", 0);
        boolean hasAvailableSplash = ((splashType & 1) == 1);
        skipAllowed = ((splashType & 2) == 2);

        boolean canDisplay = false;
        if (hasAvailableSplash)
        {
            // When the ad cannot be shown, the activity finishes at once instead of showing an
            // empty layout.
            canDisplay = showSplashAd();
            if (!canDisplay)
            {
                onBackPressed();
            }
        }
        else if (skipAllowed)
        {
            dismiss();
        }
        else
        {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the infinite skip spinner; the null check covers the case where onCreate returned
        // before the views were bound.
        if (loadingImage != null)
        {
            loadingImage.clearAnimation();
        }
    }

    @Override
    protected void onStop()
    {
        // The media is released with its stop flag set to !keepPlaying, and it is released only
        // while the video is still visible.
        if (videoController != null && videoController.isVideoVisible())
        {
            // stopped without finishing
            if (!isFinishing())
                releaseReason = 7;
            videoController.releaseMediaFromSplash(!keepPlaying, releaseReason);
        }
        stopTime = System.currentTimeMillis();
        // The time between the image ad appearing and the stop; the same 0 to 15000 ms range as
        // hotStartToAdShowTime filters out values that never began or that ran on past it.
        long pureTime = stopTime - adShowTime;
        // valid data range
        if (pureTime > 0 && pureTime < 15000L)
        {
            if (StatsReporter.getInstance() != null)
            {
                StatsReporter.monitorDuration("splashAdShowTime", "duration", pureTime);
            }
            else
            {
                LaunchTimer.addEvent(new TimingEvent("splashAdShowTime", "duration", pureTime));
            }
        }
        super.onStop();
    }
}
