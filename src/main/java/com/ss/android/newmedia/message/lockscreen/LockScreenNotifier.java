/*
 * Process-wide entry point for lock-screen messages. show checks the push setting, packs each
 * non-empty field as an extra and launches LockScreenNotificationActivity, or closes any showing
 * one when push is disallowed. isScreenOff and isEnabled report display state and a stored
 * preference for callers to decide whether to show.
 */
package com.ss.android.newmedia.message.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Display;

import com.ss.android.common.app.BaseApplication;
import com.ss.android.newmedia.message.MessageSettings;

public class LockScreenNotifier
{
  /**
   * Volatile so the double-checked locking in getInstance publishes a fully built object.
   */
  private static volatile LockScreenNotifier instance;
  private Context context;

  private LockScreenNotifier(Context context)
  {
    // Holds the application context so the singleton keeps no activity alive.
    this.context = context.getApplicationContext();
  }

  /**
   * The first caller's context is used; contexts passed later are ignored.
   */
  public static LockScreenNotifier getInstance(Context context) {
    if (instance == null)
      synchronized (LockScreenNotifier.class) {
        if (instance == null)
          instance = new LockScreenNotifier(context);
      }
    return instance;
  }

  /**
   * Any error from finishing is swallowed.
   */
  public void closeLockScreen()
  {
    try {
      LockScreenNotificationActivity.finishExisting(this.context);
    }
    catch (Throwable t)
    {
    }
  }

  public void show(String smallImageUrl, String title, String time, String text, String bigImageUrl, String openIntent, int notificationId)
  {
    try
    {
      // With push disallowed, an existing lock screen is closed instead of a new one being shown.
      if (!MessageSettings.getInstance().isAllowPushEnabled()) {
        closeLockScreen();
        return;
      }

      // Empty strings are left out, so the activity reads them as null and finishes when title,
      // text or openIntent is missing.
      Intent intent = new Intent();
      if (!TextUtils.isEmpty(smallImageUrl)) {
        intent.putExtra("small_image_url", smallImageUrl);
      }
      if (!TextUtils.isEmpty(title)) {
        intent.putExtra("title", title);
      }
      if (!TextUtils.isEmpty(time)) {
        intent.putExtra("time", time);
      }
      if (!TextUtils.isEmpty(text)) {
        intent.putExtra("text", text);
      }
      if (!TextUtils.isEmpty(bigImageUrl)) {
        intent.putExtra("big_image_url", bigImageUrl);
      }
      if (!TextUtils.isEmpty(openIntent)) {
        intent.putExtra("open_intent", openIntent);
      }
      // Always written; the activity falls back to 0 only if this extra is absent.
      intent.putExtra("notification_id", notificationId);

      LockScreenNotificationActivity.start(this.context, intent); } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  /**
   * Before KitKat Watch this asks PowerManager; later it checks the first display's state. It
   * returns false when no display exists or anything throws.
   */
  public boolean isScreenOff() {
    try {
      boolean screenOff;
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
        PowerManager powerManager = (PowerManager)this.context.getSystemService("power");
        if (!powerManager.isScreenOn()) {
          screenOff = true;
        } else {
          screenOff = false;
        }
        return screenOff;
      }

      DisplayManager displayManager = (DisplayManager)this.context.getSystemService("display");
      Display[] displays = displayManager.getDisplays();
      if ((displays != null) && (displays.length > 0)) {
        Display display = displays[0];
        int displayState = display.getState();
        // Off, doze and doze-suspend states count as screen off
        if ((1 == displayState) || (3 == displayState) || (4 == displayState)) {
          screenOff = true;
        } else
          screenOff = false;
        return screenOff;
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return false;
  }

  public boolean isEnabled()
  {
    // Enabled only when the stored value is exactly 1. A missing key reads as 0, meaning disabled.
    return BaseApplication.getInstance().getSharedPreferences("app_setting", Context.MODE_PRIVATE).getInt("tt_lockscreen_notification_enabled", 0) == 1;
  }
}
