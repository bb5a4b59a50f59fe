/*
 * Counts down from 60 seconds on a java.util.Timer thread and reports each tick on the main
 * thread. startTimer resets the count and schedules TickTask every second with no initial delay.
 * Each run decrements the count and posts the shared CountdownTick to the main Handler. The task
 * cancels its own timer at zero. start restarts the countdown from 60, and cancel stops it early.
 */
package com.ss.android.account.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownTimer {

  public interface CountdownListener {
    void onTick(int remaining);
  }

  private Runnable tickRunnable = new CountdownTick(this);
  private Context context;
  private Handler handler;
  CountdownListener listener;
  private Timer timer;
  int remainingSeconds;
  private final int MAX_COUNTDOWN = 60;


  public CountdownTimer(Context context, CountdownListener listener) {
    this.context = context;
    this.listener = listener;
    handler = new Handler(Looper.getMainLooper());
  }

  private void stopTimer() {
    // The timer is cancelled only while time remains. At zero TickTask has already cancelled it,
    // and the reference is kept.
    if (remainingSeconds > 0 && timer != null) {
      timer.cancel();
      timer = null;
    }
  }

  private void startTimer() {
    stopTimer();
    timer = new Timer();
    remainingSeconds = MAX_COUNTDOWN;
    // With zero delay the first tick fires at once. The listener sees 59 first and 0 after 60
    // runs, about 59 seconds later.
    timer.scheduleAtFixedRate(new TickTask(), 0L, 1000L);
  }

  public void start() {
    startTimer();
  }

  public void cancel() {
    stopTimer();
  }

  private class TickTask extends TimerTask {

    @Override
    public void run() {
      // The decrement happens on the Timer thread while CountdownTick reads the field on the main
      // thread.
      CountdownTimer.this.remainingSeconds--;
      if (CountdownTimer.this.listener != null) {
        // The same runnable instance is posted every tick, so a slow main thread reports whatever
        // count is current when it runs.
        handler.post(CountdownTimer.this.tickRunnable);
      }
      if (CountdownTimer.this.remainingSeconds <= 0) {
        CountdownTimer.this.timer.cancel();
      }
    }
  }

}
