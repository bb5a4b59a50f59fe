/*
 * Re-enables ClickThrottle's shared static flag. ClickThrottle posts it 500 ms after an accepted
 * click.
 */
package com.ss.android.account.share;

final class ThrottleReset implements Runnable {

  @Override
  public void run() {
    ClickThrottle.enabled = true;
  }
}
