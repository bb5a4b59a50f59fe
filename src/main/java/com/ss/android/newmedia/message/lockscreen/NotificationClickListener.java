package com.ss.android.newmedia.message.lockscreen;

import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;

import com.ss.android.newmedia.message.PushStatistics;

/**
 * Click handler for the card body and big image. It opens the push target parsed from open_intent.
 */
class NotificationClickListener
  implements View.OnClickListener
{
  final LockScreenNotificationActivity activity;
  final int notificationId;
  final Intent intent;

  NotificationClickListener(LockScreenNotificationActivity paramLockScreenNotificationActivity, int paramInt, Intent paramIntent)
  {
    this.activity = paramLockScreenNotificationActivity;
    this.notificationId = paramInt;
    this.intent = paramIntent;
  }

  @Override
  public void onClick(View paramView) {
    // Records the click, cancels the system notification with tag "app_notify" and the same id,
    // then launches the target.
    try {
      PushStatistics.onEvent(this.activity.getApplicationContext(), "lock_push_click", this.notificationId, -1L, false);

      NotificationManager localNotificationManager = (NotificationManager)this.activity.getSystemService("notification");
      localNotificationManager.cancel("app_notify", this.notificationId);

      // setFlags replaces any flags carried in the URI with NEW_TASK alone.
      this.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      this.activity.startActivity(this.intent);
    } catch (Throwable localThrowable) {
      localThrowable.printStackTrace();
    }
    // The card finishes even if logging, cancelling or launching throws.
    this.activity.finish();
  }
}
