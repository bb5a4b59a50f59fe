/*
 * Splash screen that, on creation, decides once whether an extension ad should show, may register
 * a device manager, and may move the launcher entry to an icon alias. When the base class asks
 * isLaunchBlocked, an available ad splash intent is stored and blocks the launch. getMainIntent
 * returns that stored intent while it is non-null, and otherwise builds a MainActivity intent with
 * task-clearing flags. onStop overwrites the inherited createTime and logs the time elapsed since
 * startTime.
 */
package com.ss.android.article.lite.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.bytedance.common.utility.Logger;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.shrink.extend.ArticleBaseExtendManager;
import com.ss.android.article.base.feature.splash.BaseSplashActivity;
import com.ss.android.article.lite.LiteConfig;
import com.ss.android.common.util.ImmersedStatusBarHelper;

public class SplashActivity extends BaseSplashActivity {
  
  /**
   * Guards checkExtendAd so shouldShowAd is queried at most once per activity instance.
   */
  private boolean mAdChecked = false;
  /**
   * False until checkExtendAd runs, so any isLaunchBlocked call before onCreate finishes sees no
   * ad.
   */
  private boolean mShowAd = false;
  /**
   * Set by isLaunchBlocked; while non-null, getMainIntent returns it instead of building a
   * MainActivity intent.
   */
  private Intent mSplashIntent = null;

  private void registerDeviceManager() {

    // Registration happens only when AppData allows it; otherwise this method does nothing.
    if (AppData.getInstance3().isAllowRegistDeviceManager()) {
      ArticleBaseExtendManager.getInstance().registerDeviceManager(this);
    }
  }

  private void checkExtendAd() {
    if (!mAdChecked) {
      mAdChecked = true;
      mShowAd = ArticleBaseExtendManager.getInstance().shouldShowAd(this);
    }
  }

  private void applyIconAlias() {
    // Errors from the PackageManager calls are printed and swallowed so onCreate still completes.
    if (LiteConfig.enableIconAlias) {
      try {
        switchToIconAlias();
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Enables the alias component and disables the SplashActivity component, each only when it is
   * not already in that state, so later launches make no further set calls.
   */
  private void switchToIconAlias() {
    //noinspection ConstantConditions
    final ComponentName aliasCn = new ComponentName(getBaseContext(), "com.ss.android.article.lite.activity.SplashActivityChangeIconAlias");
    final ComponentName activityCn = new ComponentName(getBaseContext(), "com.ss.android.article.lite.activity.SplashActivity");
    final PackageManager pm = getPackageManager();

    int reEnable = pm.getComponentEnabledSetting(aliasCn);
    // The comparison is with ENABLED exactly, so a component still in its DEFAULT state is also
    // switched.
    if (reEnable != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
      Logger.debug("SplashActivity", "enable alias componnet");
      // DONT_KILL_APP keeps the process running after the change.
      pm.setComponentEnabledSetting(aliasCn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    reEnable = pm.getComponentEnabledSetting(activityCn);
    // Likewise, any state other than DISABLED, including DEFAULT, leads to the disable call.
    if (reEnable != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
      Logger.debug("SplashActivity", "disenable alias componnet");
      pm.setComponentEnabledSetting(activityCn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
  }

  @Override
  protected Intent getMainIntent() {
    Intent intent;
    // A stored ad splash intent takes priority over the normal destination.
    if (mSplashIntent != null) {
      intent = mSplashIntent;
    } else {

      intent = new Intent(this, MainActivity.class);

      // FLAG_ACTIVITY_CLEAR_TASK only exists from API 11 (Honeycomb), hence the version check.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
      }
      // From Lollipop, CLEAR_TOP together with SINGLE_TOP delivers the intent to an existing
      // MainActivity at the top of the stack instead of creating another one.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      }
    }
    return intent;
  }

  @Override
  protected boolean isLaunchBlocked() {
    // Launch is blocked only when an ad should show and a splash intent is returned; otherwise the
    // stored intent is cleared so getMainIntent falls back to MainActivity.
    if (mShowAd) {
      // May return null, in which case control falls through and clears the field.
      mSplashIntent = ArticleBaseExtendManager.getInstance().getSplashIntent(this);
      if (mSplashIntent != null) {
        return true;
      }
    }
    mSplashIntent = null;
    return super.isLaunchBlocked();
  }

  @Override
  protected ImmersedStatusBarHelper.ImmersedStatusBarConfig getImmersedStatusBarConfig() {
    return new ImmersedStatusBarHelper.ImmersedStatusBarConfig().setStatusBarColor(com.ss.android.article.shell.R.color.sb).setFitsSystemWindows(false).setUseLightStatusBar(false);
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Runs after super.onCreate; mShowAd stays false until this point.
    checkExtendAd();

    registerDeviceManager();

    applyIconAlias();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // The logged value is this stop time minus the inherited startTime.
    createTime = System.currentTimeMillis();
    Logger.debug("SplashActivity", "SplashActivity duration: " + (createTime - startTime));
  }
}
