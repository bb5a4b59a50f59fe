/*
 * Handles a tap on the message: it logs a click event, cancels the matching system notification
 * tagged "app_notify", starts the parsed target intent in a new task, and finishes the lock-screen
 * activity.
 */
package com.ss.android.newmedia.message.lockscreen;

import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;

import com.ss.android.newmedia.message.PushStatistics;

class NotificationClickListener
  implements View.OnClickListener
{
  final LockScreenNotificationActivity activity;
  final int notificationId;
  final Intent intent;

  NotificationClickListener(LockScreenNotificationActivity activity, int notificationId, Intent intent)
  {
    this.activity = activity;
    this.notificationId = notificationId;
    this.intent = intent;
  }

  @Override
  public void onClick(View view) {
    try {
      PushStatistics.onEvent(this.activity.getApplicationContext(), "lock_push_click", this.notificationId, -1L, false);

      NotificationManager notificationManager = (NotificationManager)this.activity.getSystemService("notification");
      notificationManager.cancel("app_notify", this.notificationId);

      // setFlags replaces whatever flags the parsed intent carried instead of adding to them.
      this.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      this.activity.startActivity(this.intent);
    } catch (Throwable t) {
      t.printStackTrace();
    }
    // Outside the try, so the activity finishes even when logging, cancelling or starting fails.
    this.activity.finish();
  }
}
