/*
 * A base launch screen that decides whether the user sees an agreement dialog, a splash ad or the
 * main screen, whose intent the subclass's createMainIntent builds. onCreate loads the saved
 * agreement flags and may relaunch itself once. onResume then either asks for runtime permissions
 * or calls runStartup, which handles the welcome and privacy dialogs, initialization and
 * tryLaunchSplash. A shown ad schedules messages 102 and 103 on the handler. Skips, clicks,
 * browser results and timeouts all end in message 102, which leaves through proceedToMain and
 * launchMainActivity. The flags goneToMain, running and adDismissed keep that exit from running
 * twice or after destruction.
 */
package com.ss.android.newmedia.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.article.common.metrics.LaunchTimer;
import com.bytedance.article.common.metrics.StatsEvent;
import com.bytedance.article.common.metrics.StatsReporter;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.ad.SplashAdManager;
import com.ss.android.common.ad.AdEventLogger;
import com.ss.android.common.app.permission.PermissionManager;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.dialog.ThemedDialog;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.newmedia.AppConstants;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.ConfirmWelcomeType;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.newmedia.activity.browser.BrowserActivity;
import com.ss.android.newmedia.adbrowser.DialogCallback;
import com.ss.android.newmedia.adbrowser.DialogCallbackWeakRef;
import com.ss.android.newmedia.util.AppUtil;
import com.ss.android.theme.DialogFactory;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public abstract class AbsSplashActivity extends TransitionActivity
  implements WeakHandler.IHandler
{
  /**
   * Static, so it is shared by every instance; nothing in this class assigns it.
   */
  public static WeakReference<LaunchActionHandler> activityRef;
  /**
   * Static welcome settings shared by all instances; setWelcomeConfig changes them for every later
   * showWelcomeDialog and handleWelcome call.
   */
  public static ConfirmWelcomeType welcomeType = ConfirmWelcomeType.FULL_SCREEN_WELCOME;
  public static boolean showCheckBox = false;
  /**
   * True only during the synchronous showSplashOrGoMain call in tryLaunchSplash, so proceedToMain
   * delays by one second instead of launching at once.
   */
  protected boolean pendingDelayGoMain;
  protected View skipLayout;
  protected ImageView skipIcon;
  private DialogCallback skipListener;
  protected LinearLayout downloadAdButton;
  protected DialogCallback downloadListener;
  private DialogCallback welcomeListener;
  protected ImageView webAdButton;
  protected ImageView adImageView;
  protected ImageView splashImageView;
  protected RelativeLayout splashRoot;
  /**
   * Cleared in onDestroy so that handleMsg ignores late messages and launchMainActivity starts
   * nothing.
   */
  protected volatile boolean running = true;
  protected long showStartTime = 0L;
  protected long createTime;
  protected long resumeTime;
  protected long appStartTime;
  protected boolean firstResume = true;
  protected long startTime;
  protected long adShownTime;
  /**
   * Set by the first launchMainActivity call so the main activity is started at most once.
   */
  protected boolean goneToMain = false;
  /**
   * Set by proceedToMain and requestPhonePermission; whichever comes first of launchMainActivity
   * or onPause releases the helpers and clears it.
   */
  protected boolean pendingPermissionRequest = false;
  protected boolean splashEnabled = true;
  protected boolean userAgreed = false;
  protected boolean mobClickEnabled = false;
  protected boolean initialized = false;
  /**
   * adPending, adReadyPending and adDismissed form a handshake between message 103 and
   * notifyAdReady: whichever arrives second sends 102, and adDismissed stops both after a skip or
   * click.
   */
  protected boolean adPending = false;
  protected boolean adReadyPending = false;
  protected boolean adDismissed = false;
  boolean welcomeFailed = false;
  private boolean checkboxChecked = false;
  /**
   * Delivers messages posted here to handleMsg on this activity.
   */
  public final Handler handler = new WeakHandler(this);
  /**
   * The last dialog shown; onDestroy dismisses it and handleLaunchIntent checks it so a second
   * welcome dialog is not stacked on a showing one.
   */
  private Dialog currentDialog = null;
  private boolean permissionRequested = false;
  /**
   * Computed at the start of each onResume, so runStartup skips tryInit when the app data was
   * already initialized before this resume.
   */
  private boolean skipStartup = false;

  @Override
  protected boolean enableInitHook()
  {
    return false;
  }

  /**
   * Runs initSdk at most once per instance, so the several callers in the welcome path can call it
   * freely.
   */
  protected void ensureInitialized() {
    if (!this.initialized) {
      initSdk();
      this.initialized = true;
    }
  }

  @Override
  public boolean enableMobClick()
  {
    return this.mobClickEnabled;
  }

  public boolean isUserAgreed() {
    return this.userAgreed;
  }

  /**
   * When shouldDelayAd is true and a phone-permission request was just made, this returns before
   * the splash or main screen is started.
   */
  protected void tryLaunchSplash()
  {
    if ((shouldDelayAd()) && (requestPhonePermission())) {
      return;
    }
    // Makes a synchronous fall-through to proceedToMain post message 100 after one second instead
    // of launching immediately.
    this.pendingDelayGoMain = true;
    showSplashOrGoMain();
    this.pendingDelayGoMain = false;
  }

  protected boolean isLaunchBlocked()
  {
    return false;
  }

  protected boolean shouldDelayAd()
  {
    return false;
  }

  protected boolean hasSplashAd() {
    return getSplashAdLoader() != null;
  }

  protected boolean isAdBlocked() {
    return false;
  }

  /**
   * Ready means splashing is enabled and either a splash ad was just shown, or an ad area exists
   * and isAdBlocked returns true; with the default isAdBlocked of false, only a shown ad counts.
   */
  private boolean isSplashReady() {
    boolean bSplashReady = true;
    if (!this.splashEnabled)
      bSplashReady = false;
    else if ((!tryShowSplash()) && ((!hasSplashAd()) || (!isAdBlocked())))
      bSplashReady = false;
    return bSplashReady;
  }

  /**
   * Succeeds only when the manager has an ad and showSplashAd displays it.
   */
  protected boolean tryShowSplash() {
    SplashAdManager.SplashAd ad = SplashAdManager.getInstance(this).getSplashAd();
    return (ad != null) && (showSplashAd(ad));
  }

  /**
   * Returns true only when the manager drew the image splash; only then are the buttons wired, the
   * timing stats recorded and the exit messages scheduled.
   */
  protected boolean showSplashAd(SplashAdManager.SplashAd ad) {
    boolean bShown = false;
    if (ad != null) {
      Logger.d("BaseSplashActivity", "show pic splash ad");
      GifAnimationCallback callback = new GifAnimationCallback(this);
      // One-element array the manager fills in, later carried as the object of message 103 to tell
      // onSplashResult whether to wait for notifyAdReady.
      Boolean[] showResult = { false };
      if (SplashAdManager.getInstance(this).showImageSplash(this, ad, this.splashImageView, this.adImageView, callback, showResult)) {
        // clickBtn 2 shows the web button, clickBtn 1 shows
        // the download button, and skipBtn 1 shows skip.
        this.webAdButton.setVisibility(ad.clickBtn == 2 ? View.VISIBLE : View.GONE);
        this.webAdButton.setOnClickListener(new AdClickRetryListener(this, ad));
        this.downloadAdButton.setVisibility(ad.clickBtn == 1 ? View.VISIBLE : View.GONE);
        this.downloadAdButton.setOnClickListener(new AdClickNoRetryListener(this, ad));
        this.skipLayout.setVisibility(ad.skipBtn == 1 ? View.VISIBLE : View.GONE);
        this.skipLayout.setOnClickListener(new AdClickSimpleListener(this, ad));
        // The background and full-image click listener apply only when the layout has the ad image
        // view.
        if (this.adImageView != null) {
          this.splashRoot.setBackgroundResource(AppConstants.drawable.splash_ad_background);
          this.adImageView.setOnClickListener(new AdClickForcedListener(this, ad));
        }
        this.adShownTime = System.currentTimeMillis();
        long elapsedmillis = this.adShownTime - this.startTime;
        Logger.d("AbsSplashActivity", "Start activity to show Splash Pic Time = " + elapsedmillis);
        // Each interval is kept only when it lies strictly between 0 and 15000 ms: 1200 ms is
        // reported, while 20000 ms or a negative value from an unset start time is dropped. With
        // no tracker, the event is queued in LaunchTimer instead.
        if ((elapsedmillis > 0L) && (elapsedmillis < 15000L)) {
          if (StatsReporter.getTracker() != null) {
            StatsReporter.report("startToAdShowTime", "duration", elapsedmillis);
          }
          else {
            LaunchTimer.addEvent(new StatsEvent("startToAdShowTime", "duration", elapsedmillis));
          }
        }
        elapsedmillis = this.adShownTime - this.resumeTime;
        if ((elapsedmillis > 0L) && (elapsedmillis < 15000L)) {
          if (StatsReporter.getTracker() != null) {
            StatsReporter.report("resumeToAdShow", "duration", elapsedmillis);
          }
          else {
            LaunchTimer.addEvent(new StatsEvent("resumeToAdShow", "duration", elapsedmillis));
          }
        }
        elapsedmillis = this.adShownTime - this.appStartTime;
        if ((elapsedmillis > 0L) && (elapsedmillis < 15000L)) {
          if (StatsReporter.getTracker() != null) {
            StatsReporter.report("applicationToAdShow", "duration", elapsedmillis);
          }
          else {
            LaunchTimer.addEvent(new StatsEvent("applicationToAdShow", "duration", elapsedmillis));
          }
        }
        // Message 102 (leave) fires at the longer of the two display times and 103 at the shorter.
        // With maxDisplayTimeMs 5000 and a display time of 3000, 103 fires at 3 s and 102 at 5 s
        // as the fallback exit.
        this.handler.sendEmptyMessageDelayed(102, Math.max(ad.maxDisplayTimeMs, ad.getDisplayTimeMs()));
        Message msg = this.handler.obtainMessage(103, showResult[0]);
        this.handler.sendMessageDelayed(msg, Math.min(ad.maxDisplayTimeMs, ad.getDisplayTimeMs()));
        onSplashShown();
        bShown = true;
      }
    }
    return bShown;
  }

  private SplashAdManager.AdAreaInfo getSplashAdLoader()
  {
    return SplashAdManager.getInstance(this).findAd("sdk_splash", "splash");
  }

  /**
   * If no splash could be shown, it leaves for the main screen; otherwise the scheduled ad
   * messages drive the exit.
   */
  protected void showSplashOrGoMain() {
    if (!(isSplashReady()))
      proceedToMain();
  }

  protected void onSplashShown()
  {
  }

  /**
   * Message 102 lands here, as does a splash that never showed.
   */
  private void proceedToMain() {
    if (this.pendingDelayGoMain) {
      Logger.d("AbsSplashActivity", "mPendingDelayGoMain");
      this.pendingDelayGoMain = false;
      this.handler.sendEmptyMessageDelayed(100, 1000L);
    } else {
      Logger.d("AbsSplashActivity", "no delay go main");
      enterMainScreen();
      LaunchTimer.setMainLaunched(true);
    }

    // Makes the next launchMainActivity or onPause release the helpers.
    this.pendingPermissionRequest = true;

    onSplashShown();
  }

  /**
   * Every path to the main screen ends here: it cancels a delayed message 100 and exits early
   * after the first call.
   */
  private void launchMainActivity()
  {
    this.handler.removeMessages(100);
    if (this.goneToMain) {
      return;
    }
    this.goneToMain = true;
    if (this.running) {
      // Helpers are released before the main activity starts and the flag is cleared, so onPause
      // does not release them a second time.
      if (this.pendingPermissionRequest) {
        BaseAppData.getInstance2().releaseHelpers();
        this.pendingPermissionRequest = false;
      }
      Intent intent = createMainIntent();
      try {
        startActivity(intent);
      } catch (Throwable e) {
        try {
          // When the first start throws, it retries once with all intent flags cleared; a second
          // failure is only printed and the splash still finishes.
          intent.setFlags(0);
          startActivity(intent);
        } catch (Throwable ex) {
          ex.printStackTrace();
        }
      }
      if (!(isFinishing()))
        finish();
    }
  }

  /**
   * Asks at most once, as remembered by the app data, and only when the app data says the phone
   * permission is needed; returns true only when a request was made.
   */
  protected boolean requestPhonePermission() {
    boolean bReq = false;
    BaseAppData appdata = BaseAppData.getInstance2();
    if ((appdata.needsPhonePermission()) && (!(appdata.hasRequestedPhonePermission()))) {
      appdata.setPhonePermissionAsked(true);
      this.pendingPermissionRequest = true;
      PermissionManager.getInstance().requestPermissions(this, new String[] { "android.permission.READ_PHONE_STATE" }, new ShortcutDialogPermission(this, this));
      bReq = true;
    }
    return bReq;
  }

  public void enterMainScreen()
  {
    launchMainActivity();
  }

  @Override
  public void handleMsg(Message msg)
  {
    // After onDestroy every message is ignored, even one already queued.
    if (!(this.running)) {
      return;
    }
    // 100: go to main, 101: splash or main, 102: leave the splash, 103: shortest ad display time reached
    switch (msg.what) {
    case 100:
      enterMainScreen();
      break;
    case 101:
      showSplashOrGoMain();
      break;
    case 102:
      proceedToMain();
      break;
    case 103:
      boolean bForceAd = false;
      // A missing or non-Boolean object throws here and is treated as false, so the splash leaves
      // at once.
      try {
        bForceAd = ((Boolean)msg.obj).booleanValue();
      }
      catch (Exception e) {
      }
      onSplashResult(bForceAd);
      break;
    default:
      break;
    }
  }

  /**
   * Called when the shorter display time ends. It waits by setting adPending when the ad asked to
   * wait and notifyAdReady has not come yet; otherwise it replaces any scheduled 102 with an
   * immediate one.
   */
  private void onSplashResult(boolean bForceAd) {
    if (this.adDismissed) {
      return;
    }
    if ((bForceAd) && (!this.adReadyPending)) {
      this.adPending = true;
    } else {
      this.handler.removeMessages(102);
      Message msg = this.handler.obtainMessage(102);
      msg.sendToTarget();
    }
  }

  /**
   * The other half of the handshake: if 103 already arrived and is waiting, it leaves now;
   * otherwise it records readiness so that 103 leaves at once.
   */
  final void notifyAdReady() {
    if (this.adDismissed) {
      return;
    }
    if (this.adPending) {
      this.handler.removeMessages(102);
      Message msg = this.handler.obtainMessage(102);
      msg.sendToTarget();
    } else {
      this.adReadyPending = true;
    }
  }

  /**
   * Logs the skip, then cancels both scheduled messages and sends 102 directly, so the splash ends
   * now instead of at its timers.
   */
  public void onAdSkipped(SplashAdManager.SplashAd ad) {
    JSONObject extra = null;
    try {
      extra = new JSONObject();
      // Show time is only added for splash type 0; if building the JSON fails, the event is logged
      // with no extra data.
      if (ad.splashType == 0) {
        extra.put("show_time", ad.getDisplayTimeMs() - this.showStartTime);
      }
      if (!(StringUtils.isEmpty(ad.logExtra)))
        extra.put("log_extra", ad.logExtra);
    }
    catch (Exception e) {
      extra = null;
    }
    AdEventLogger.logUmengAdEvent(this, "splash_ad", "skip", ad.adId, 0L, extra, 3);
    LaunchTimer.setSkipTime(System.currentTimeMillis());
    // From here on, message 103 and notifyAdReady do nothing.
    this.adDismissed = true;
    this.handler.removeMessages(103);
    this.handler.removeMessages(102);
    // INVISIBLE, so the text keeps its space while the loading icon shows.
    this.skipLayout.findViewById(AppConstants.id.splash_skip_text).setVisibility(View.INVISIBLE);
    this.skipIcon.setVisibility(View.VISIBLE);
    // Spins about its own centre (pivot 0.5), one turn per 800 ms. It
    // repeats forever and restarts each turn.
    RotateAnimation animation = new RotateAnimation(0.0F, 359.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
    animation.setDuration(800L);
    animation.setRepeatCount(Animation.INFINITE);
    animation.setRepeatMode(Animation.RESTART);
    animation.setInterpolator(new LinearInterpolator());
    this.skipIcon.startAnimation(animation);
    this.handler.obtainMessage(102).sendToTarget();
  }

  /**
   * Cancels every pending exit message, then tries the ad's targets in order: open URL, web page
   * for action type 2, app intent or download for action type 1, and otherwise leaves at once. The
   * area flag is logged as 0 when true and 1 when false.
   */
  protected void onAdClicked(SplashAdManager.SplashAd ad, boolean area) { JSONObject extra = null;
    try {
      extra = new JSONObject();
      extra.put("show_time", ad.getDisplayTimeMs() - this.showStartTime);
      extra.put("area", area ? 0 : 1);
      if (!(StringUtils.isEmpty(ad.logExtra))) {
        extra.put("log_extra", ad.logExtra);
      }
    }
    catch (Exception e)
    {
      extra = null;
    }
    AdEventLogger.logUmengAdEvent(this, "splash_ad", "click", ad.adId, 0L, extra, 3);
    this.adDismissed = true;
    this.handler.removeMessages(103);
    this.handler.removeMessages(100);
    this.handler.removeMessages(102);
    // A successful open finishes the splash; if opening throws, the exception is swallowed and the
    // action type below decides.
    if (!(StringUtils.isEmpty(ad.openUrl))) {
      try {
        AppUtil.openSchemeWithFallback(this, ad.openUrl, null, ad.logExtra, ad.adId);
        finish();
        return;
      }
      catch (Exception e)
      {
      }
    }if (2 == ad.actionType) {
      if (MediaUtils.isHttpUrl(ad.webUrl)) {
        Intent it = new Intent(this, BrowserActivity.class);
        it.setData(Uri.parse(ad.webUrl));
        if (!(StringUtils.isEmpty(ad.webTitle))) {
          it.putExtra("title", ad.webTitle);
        }
        it.putExtra("orientation", ad.webOrientation);
        // Request code 101 makes onActivityResult send 102 when the browser returns.
        startActivityForResult(it, 101);
      } else {
        this.handler.sendEmptyMessage(102);
      }
    }
    else if (1 == ad.actionType) {
      if ((!(StringUtils.isEmpty(ad.intentUrl))) && (IntentUtils.canResolve(this, ad.intentUrl))) {
        try {
          startActivity(IntentUtils.createIntent(this, ad.intentUrl));
          finish();
          return;
        }
        catch (Exception e)
        {
        }
      }
      // Neither download branch sends 102 here, so the splash waits on the permission callback or
      // the dialog buttons.
      if (StringUtils.isEmpty(ad.confirmMessage))
      {
        PermissionManager.getInstance().requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, new AdPermissionGrantCallback(this, ad));
        AdEventLogger.logUmengAdEvent(this, "splash_ad", "download_confirm", ad.adId, 0L, extra, 3);
      }
      else
      {
        ThemedDialog.Builder builder = DialogFactory.createBuilder(this);
        builder.setMessage(ad.confirmMessage);
        builder.setCancelable(false);
        builder.setPositiveButton(AppConstants.string.download_confirm_ok, new AdDownloadConfirmListener(this, ad, extra));
        builder.setNegativeButton(AppConstants.string.download_confirm_cancel, new AdDownloadCancelListener(this, ad, extra));
        Dialog dialog = builder.create();
        this.downloadListener = new AgreementDismissListener(this);
        DialogCallbackWeakRef weakRef = new DialogCallbackWeakRef(this.downloadListener);
        dialog.setOnDismissListener(weakRef);
        dialog.setOnShowListener(weakRef);
        dialog.show();
        this.currentDialog = dialog;
      }
    }
    else this.handler.sendEmptyMessage(102);
  }

  /**
   * Static, so the settings apply to every splash instance created afterwards.
   */
  public static void setWelcomeConfig(ConfirmWelcomeType welcome, boolean showCheck)
  {
    welcomeType = welcome;
    showCheckBox = showCheck;
  }

  /**
   * Shows either a full-screen welcome dialog or a themed one with agree and cancel buttons, both
   * non-cancelable, and records it as currentDialog. If anything throws, it calls callback.onAgree
   * directly, so startup proceeds without the dialog.
   */
  @SuppressLint({"InflateParams"})
  protected void showWelcomeDialog(WelcomeCallback callback) {
    Dialog dialog;
    try {
      View.OnClickListener listener;
      if (welcomeType == ConfirmWelcomeType.FULL_SCREEN_WELCOME)
      {
        dialog = new Dialog(this);
        dialog.setCancelable(false);
        // The layout fills the screen.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(AppConstants.layout.welcome_full_screen_dialog);
        dialog.getWindow().setBackgroundDrawableResource(AppConstants.drawable.welcome_dialog_background);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View close = dialog.findViewById(AppConstants.id.welcome_close);
        View agree = dialog.findViewById(AppConstants.id.welcome_agree);
        CheckBox cbCheck = (CheckBox)dialog.findViewById(AppConstants.id.welcome_checkbox);
        // The checkbox is shown or hidden according to the static setting, and it starts in the
        // state saved from an earlier launch.
        if (showCheckBox)
          cbCheck.setVisibility(View.VISIBLE);
        else
          cbCheck.setVisibility(View.GONE);
        DayNightSwitchListener act=new DayNightSwitchListener(this);
        cbCheck.setOnCheckedChangeListener(act);
        cbCheck.setChecked(this.checkboxChecked);
        listener = new DialogDismissListener(this, dialog, callback);
        close.setOnClickListener(listener);
        listener = new DialogDismissConfirmListener(this, dialog, callback);
        agree.setOnClickListener(listener);
      } else {
        ThemedDialog.Builder builder = DialogFactory.createBuilder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(AppConstants.layout.welcome_dialog_content, null);
        CheckBox cbCheck = (CheckBox)view.findViewById(AppConstants.id.welcome_checkbox);
        if (showCheckBox)
          cbCheck.setVisibility(View.VISIBLE);
        else
          cbCheck.setVisibility(View.GONE);
        NightModeSwitchListener act=new NightModeSwitchListener(this);
        cbCheck.setOnCheckedChangeListener(act);
        cbCheck.setChecked(this.checkboxChecked);
        builder.setView(view);
        builder.setTitle(AppConstants.string.welcome_dialog_title);
        builder.setCancelable(false);
        builder.setPositiveButton(AppConstants.string.welcome_dialog_agree, new SplashDialogConfirmListener(this, callback));
        // A null listener here gives the negative button no callback.
        builder.setNegativeButton(AppConstants.string.welcome_dialog_cancel, null);
        dialog = builder.create();
      }
      this.skipListener = new FinishOnDismissListener(this);
      DialogCallbackWeakRef weakRef = new DialogCallbackWeakRef(this.skipListener);
      dialog.setOnDismissListener(weakRef);
      dialog.setOnShowListener(weakRef);
      dialog.show();
      this.currentDialog = dialog;
    } catch (Exception e) {
      if (callback != null)
        callback.onAgree();
    }
  }

  @Override
  public boolean showSelfPermissionDialog() {
    return false;
  }

  protected void onDialogChecked(DialogInterface dialog, boolean checked)
  {
  }

  /**
   * Posting keeps the log call on the handler's thread, after the messages already queued.
   */
  final void postEvent(String tag, String label, long adId) {
    this.handler.post(new DelayedLogRunnable(this, tag, label, adId));
  }

  /**
   * Welcome handling runs only while firstResume is still set; handleLaunchIntent runs on every
   * call.
   */
  void runStartup() {
    if (this.firstResume) {
      handleWelcome();
      finishIfReady();
    }

    if (!(this.skipStartup)) {
      MediaAppData.getInstance().tryInit(this);
    }
    handleLaunchIntent();
  }

  /**
   * Returns false without showing anything when welcomeFailed is already set. If building or
   * showing the dialog throws, it sets and saves welcomeFailed, initializes and moves on to the
   * splash, and still returns true.
   */
  protected boolean showPrivacyDialog() {
    BaseAppData.getInstance2();
    if (this.welcomeFailed) {
      return false;
    }
    try {
      ThemedDialog.Builder builder = DialogFactory.createBuilder(this);
      LayoutInflater inflater = LayoutInflater.from(this);
      View view = inflater.inflate(AppConstants.layout.welcome_dialog_content, null);
      TextView tv = (TextView)view.findViewById(AppConstants.id.welcome_message);
      tv.setText(AppConstants.string.privacy_dialog_message);
      ((CheckBox)view.findViewById(AppConstants.id.welcome_checkbox)).setVisibility(View.GONE);
      builder.setTitle(AppConstants.string.privacy_dialog_title);
      builder.setView(view);
      builder.setPositiveButton(AppConstants.string.privacy_dialog_agree, new AgreeClickListener(this));
      builder.setNegativeButton(AppConstants.string.privacy_dialog_decline, new DeclineClickListener(this));
      ThemedDialog dialog = builder.create();
      this.welcomeListener = new AgreementDialogListener(this);
      DialogCallbackWeakRef weakRef = new DialogCallbackWeakRef(this.welcomeListener);
      dialog.setOnDismissListener(weakRef);
      dialog.setOnShowListener(weakRef);
      dialog.show();
      this.currentDialog = dialog;
    } catch (Exception e) {
      this.welcomeFailed = true;
      BaseAppData.setConfirmPush(getApplicationContext(), this.welcomeFailed);
      ensureInitialized();
      showSplashOrGoMain();
    }
    return true;
  }

  /**
   * When the user has agreed or no welcome is configured, it enables click stats and either
   * initializes or shows the privacy dialog. With NO_WELCOME, agreement is saved first, so
   * userAgreed becomes true. For example, with NO_WELCOME and welcomeFailed false, agreement is
   * saved, the privacy dialog appears and the second block is skipped.
   */
  private void handleWelcome() {
    if ((this.userAgreed) || (welcomeType == ConfirmWelcomeType.NO_WELCOME)) {
      if (welcomeType == ConfirmWelcomeType.NO_WELCOME) {
        saveAgreement();
      }

      this.mobClickEnabled = true;
      if (this.welcomeFailed) {
        ensureInitialized();
      } else {
        showPrivacyDialog();
      }
    }

    // Only once both flags are set and the main screen has not been reached does it initialize and
    // start the splash, unless the launch is blocked.
    if ((!(this.goneToMain)) && (this.userAgreed) && (this.welcomeFailed)) {
      ensureInitialized();
      if (!(isLaunchBlocked()))
        tryLaunchSplash();
    }
  }

  /**
   * With the default isLaunchBlocked of false, this does nothing.
   */
  private void finishIfReady()
  {
    if (isLaunchBlocked())
      enterMainScreen();
  }

  /**
   * Updates the in-memory flag and persists it, so the next onCreate reads the agreement back.
   */
  void saveAgreement()
  {
    this.userAgreed = true;
    BaseAppData.setUserAgreed(getApplicationContext(), this.userAgreed);
  }

  /**
   * Before agreement, it shows the welcome dialog unless one is already showing. A widget launch
   * passes its action and extras on and returns early, which leaves firstResume set, so the next
   * resume runs welcome handling again.
   */
  private void handleLaunchIntent() {
    Intent onNewIntent = getIntent();
    if (!(this.userAgreed)) {
      Bundle dataBundle = null;
      if ((onNewIntent != null) && (((dataBundle = onNewIntent.getExtras()) != null) && (dataBundle.getBoolean("from_widget_provider")))) {
        String action = onNewIntent.getStringExtra("action");
        Bundle bundle = onNewIntent.getExtras();
        if ((this.currentDialog == null) || (!(this.currentDialog.isShowing()))) {
          showWelcomeDialog(new SplashActionCallback(this, action, bundle));
          return;
        }
      }
      if ((this.currentDialog == null) || (!(this.currentDialog.isShowing()))) {
        showWelcomeDialog(new SplashContinueCallback(this));
      }
    }

    // Runs once per instance: clearing firstResume stops runStartup from repeating the welcome
    // handling on later resumes.
    if ((this.firstResume) && (!(this.goneToMain)))
   {
      this.firstResume = false;
      if ((this.userAgreed) && (this.welcomeFailed)) {
        Intent intent = onNewIntent;
        if (intent != null) {
          Bundle dataBundle = intent.getExtras();
          if ((dataBundle != null) && (dataBundle.getBoolean("from_notification"))) {
            AdEventTracker.trackEvent(this, "more_tab", "notify_click");
            AdEventTracker.trackEvent(this, "apn", "recall");
          }
        }

        if (isLaunchBlocked())
          enterMainScreen();
      }
    }
  }

  /**
   * The intent launchMainActivity starts when the splash ends.
   */
  protected abstract Intent createMainIntent();

  /**
   * Empty, so the back key does nothing on this screen.
   */
  @Override
  public void onBackPressed()
  {
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    Logger.d("AbsSplashActivity", "onActivityResult request Code = " + requestCode);
    // Only the ad browser started with request code 101 leads here to leaving the splash.
    if (requestCode == 101)
      this.handler.sendEmptyMessage(102);
  }

  /**
   * Must run after setContentView; showSplashAd and onAdSkipped use these views.
   */
  protected void bindViews()
  {
    this.adImageView = ((ImageView)findViewById(AppConstants.id.splash_ad_image));
    this.splashImageView = ((ImageView)findViewById(AppConstants.id.splash_image));
    this.webAdButton = ((ImageView)findViewById(AppConstants.id.splash_web_button));
    this.downloadAdButton = ((LinearLayout)findViewById(AppConstants.id.splash_download_button));
    this.skipLayout = findViewById(AppConstants.id.splash_skip_layout);
    this.skipIcon = ((ImageView)findViewById(AppConstants.id.splash_skip_loading));
    this.splashRoot = ((RelativeLayout)findViewById(AppConstants.id.splash_root));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    this.mActivityAnimType = 1;
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    // Agreement, welcomeFailed and checkbox state persisted by earlier launches decide which
    // dialogs appear.
    this.userAgreed = BaseAppData.isUserAgreed(getApplicationContext());
    this.welcomeFailed = BaseAppData.isConfirmPush(getApplicationContext());
    this.checkboxChecked = BaseAppData.isSelectCheckbox(getApplicationContext());
    setContentView(AppConstants.layout.splash_activity);
    this.running = true;
    this.firstResume = true;
    this.goneToMain = false;
    bindViews();
    // Relaunch with FLAG_ACTIVITY_RESET_TASK_IF_NEEDED when the intent lacks it
    int flags = (intent != null) ? intent.getFlags() : 0;
    // The restarted intent carries FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, so the
    // relaunch happens at most once.
    if (intent != null && (flags & Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED) == 0) {
      intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      // Clearing the package removes any package restriction before the intent is restarted.
      intent.setPackage(null);
      // Records the launch source from the intent, defaulting to 1 when the extra is missing.
      AppLog.launchFrom = intent.getIntExtra("launch_from", 1);

      // Finishing here makes onResume see isFinishing and skip startup in this instance.
      finish();
      Logger.d("AbsSplashActivity", "Intent does not has FLAG_ACTIVITY_RESET_TASK_IF_NEEDED , restart !");
      startActivity(intent);
    }
  }

  @Override
  protected void onDestroy()
  {
    // Dismisses any dialog still showing before the activity goes away.
    if (this.currentDialog != null) {
      this.currentDialog.dismiss();
    }
    this.handler.removeMessages(100);
    this.handler.removeMessages(101);
    this.handler.removeMessages(102);
    this.handler.removeMessages(103);
    // Set after removing all four message codes, so anything still delivered is ignored.
    this.running = false;
    super.onDestroy();
    if (this.skipIcon != null)
      this.skipIcon.clearAnimation();

  }

  protected void initSdk()
  {
    BaseAppData.getInstance2().initHelper((Context) this);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // Releases the helpers if the splash is left before launchMainActivity could release them.
    if (this.pendingPermissionRequest) {
      BaseAppData.getInstance2().releaseHelpers();
      this.pendingPermissionRequest = false;
    }
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState)
  {
    super.onPostCreate(savedInstanceState);
  }

  @Override
  protected void onResume()
  {
    // Read before super.onResume, so the value reflects initialization before this resume.
    this.skipStartup = (MediaAppData.getInstance().isInited());
    super.onResume();
    if (!(isFinishing())) {
      // On Android M and later, the first resume asks for three permissions and does not call
      // runStartup here; later resumes call runStartup directly.
      if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (!this.permissionRequested)) {
        this.permissionRequested = true;
        PermissionManager.getInstance().requestPermissions(this, new String[] { "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_COARSE_LOCATION" }, new PhonePermissionCallback(this, this));
      }
      else {
        runStartup();
      }
    }
  }

  /**
   * Replaces any scheduled leave message with an immediate one.
   */
  public void goMainImmediately()
  {
    this.handler.removeMessages(102);
    this.handler.obtainMessage(102).sendToTarget();
  }

  /**
   * onAgree is also called directly when the welcome dialog cannot be shown.
   */
  public static abstract interface WelcomeCallback
  {
    public abstract void onAgree();

    public abstract void onRefuse();
  }

  public static abstract interface LaunchActionHandler
  {
    public abstract void handleAction(Context context, String url, Bundle extras);
  }
}
