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

/**
 * Process-wide entry point for showing and closing the lock-screen card.
 */
public class LockScreenNotifier
{
  /**
   * volatile lets the double-checked locking in getInstance publish a fully built object.
   */
  private static volatile LockScreenNotifier instance;
  private Context context;

  private LockScreenNotifier(Context paramContext)
  {
    // Keeps only the application context, so the singleton does not hold on to a caller's
    // activity.
    this.context = paramContext.getApplicationContext();
  }

  /**
   * Only the first caller's context is used; later contexts are ignored.
   */
  public static LockScreenNotifier getInstance(Context paramContext) {
    if (instance == null)
      synchronized (LockScreenNotifier.class) {
        if (instance == null)
          instance = new LockScreenNotifier(paramContext);
      }
    return instance;
  }

  public void closeLockScreen()
  {
    try {
      LockScreenNotificationActivity.finishExisting(this.context);
    }
    catch (Throwable localThrowable)
    {
    }
  }

  /**
   * Arguments in order: small image URL, title, time, text, big image URL, open-intent URI,
   * notification id. Empty strings are left out, which the activity treats as missing. With push
   * disabled, any open card is closed instead.
   */
  public void show(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, int paramInt)
  {
    try
    {
      if (!MessageSettings.getInstance().isAllowPushEnabled()) {
        closeLockScreen();
        return;
      }

      Intent localIntent = new Intent();
      if (!TextUtils.isEmpty(paramString1)) {
        localIntent.putExtra("small_image_url", paramString1);
      }
      if (!TextUtils.isEmpty(paramString2)) {
        localIntent.putExtra("title", paramString2);
      }
      if (!TextUtils.isEmpty(paramString3)) {
        localIntent.putExtra("time", paramString3);
      }
      if (!TextUtils.isEmpty(paramString4)) {
        localIntent.putExtra("text", paramString4);
      }
      if (!TextUtils.isEmpty(paramString5)) {
        localIntent.putExtra("big_image_url", paramString5);
      }
      if (!TextUtils.isEmpty(paramString6)) {
        localIntent.putExtra("open_intent", paramString6);
      }
      localIntent.putExtra("notification_id", paramInt);

      LockScreenNotificationActivity.start(this.context, localIntent); } catch (Throwable localThrowable) {
      localThrowable.printStackTrace();
    }
  }

  public boolean isScreenOff() {
    try {
      boolean screenOff;
      // Display.getState exists only from API 20, so older versions use PowerManager.isScreenOn.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
        PowerManager localPowerManager1 = (PowerManager)this.context.getSystemService("power");
        if (!localPowerManager1.isScreenOn()) {
          screenOff = true;
        } else {
          screenOff = false;
        }
        return screenOff;
      }

      DisplayManager localDisplayManager = (DisplayManager)this.context.getSystemService("display");
      Display[] arrayOfDisplay = localDisplayManager.getDisplays();
      // Only the first display is checked. With no displays, or if anything throws, the screen
      // counts as on.
      if ((arrayOfDisplay != null) && (arrayOfDisplay.length > 0)) {
        Display localDisplay = arrayOfDisplay[0];
        int displayState = localDisplay.getState();
        // Off, doze and doze-suspend states count as screen off
        if ((1 == displayState) || (3 == displayState) || (4 == displayState)) {
          screenOff = true;
        } else
          screenOff = false;
        return screenOff;
      }
    } catch (Throwable localThrowable) {
      localThrowable.printStackTrace();
    }
    return false;
  }

  public boolean isEnabled()
  {
    // Enabled only when the stored value is exactly 1; a missing key reads as 0.
    return BaseApplication.getInstance().getSharedPreferences("app_setting", Context.MODE_PRIVATE).getInt("tt_lockscreen_notification_enabled", 0) == 1;
  }
}
