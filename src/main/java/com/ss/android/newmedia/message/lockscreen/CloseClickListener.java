package com.ss.android.newmedia.message.lockscreen;

import android.view.View;

/**
 * Close button handler. It finishes the card without recording a click or cancelling the system
 * notification.
 */
class CloseClickListener
  implements View.OnClickListener
{
  final LockScreenNotificationActivity activity;

  CloseClickListener(LockScreenNotificationActivity paramLockScreenNotificationActivity)
  {
    this.activity = paramLockScreenNotificationActivity;
  }

  @Override
  public void onClick(View paramView) {
    this.activity.finish();
  }
}
