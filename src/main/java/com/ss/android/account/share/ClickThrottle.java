/*
 * Drops clicks for 500 ms after each accepted one. enabled is static, so one accepted click blocks
 * every ClickThrottle listener in the process until ThrottleReset sets it back.
 */
package com.ss.android.account.share;

import android.view.View;

public abstract class ClickThrottle implements View.OnClickListener {

  static boolean enabled = true;

  private static final Runnable resetRunnable = new ThrottleReset();

  @Override
  public final void onClick(View view) {
    if (enabled) {
      enabled = false;
      // The reset is posted before the click is handled, so the 500 ms window opens even if
      // onThrottledClick throws.
      view.postDelayed(resetRunnable, 500);
      onThrottledClick(view);
    }
  }

  public abstract void onThrottledClick(View view);
}
