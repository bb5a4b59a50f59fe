/*
 * Finishes the lock-screen activity when a touch gesture on its background ends or is cancelled.
 */
package com.ss.android.newmedia.message.lockscreen;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener
  implements View.OnTouchListener
{
  final LockScreenNotificationActivity activity;

  TouchDismissListener(LockScreenNotificationActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    // Finish on ACTION_UP or ACTION_CANCEL
    switch (event.getAction() & MotionEvent.ACTION_MASK)
    {
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      this.activity.finish();
      break;
    default:
      break;
    }
    // Consuming every event, ACTION_DOWN included, is what keeps the later up or cancel events
    // coming to this listener.
    return true;
  }
}
