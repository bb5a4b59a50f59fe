/*
 * Delivers the timer's remainingSeconds to its listener on the main thread. The value is read when
 * the runnable runs, not when it was posted.
 */
package com.ss.android.account.share;

class CountdownTick implements Runnable {

  final CountdownTimer countdown;

  CountdownTick(CountdownTimer countdown) {
    this.countdown = countdown;
  }

  @Override
  public void run() {
    if (countdown.listener != null) {
      countdown.listener.onTick(countdown.remainingSeconds);
    }
  }
}
