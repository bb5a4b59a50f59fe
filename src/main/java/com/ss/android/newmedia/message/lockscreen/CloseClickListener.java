/*
 * Finishes the lock-screen activity it was built with. bindIntent attaches it to the close button.
 */
package com.ss.android.newmedia.message.lockscreen;

import android.view.View;

class CloseClickListener
  implements View.OnClickListener
{
  final LockScreenNotificationActivity activity;

  CloseClickListener(LockScreenNotificationActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    this.activity.finish();
  }
}
