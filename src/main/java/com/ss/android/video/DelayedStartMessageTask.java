/*
 * Posts an empty message with what 100 to the wrapper's operation handler, delayed by 50
 * milliseconds rather than sent at once.
 */
package com.ss.android.video;

class DelayedStartMessageTask implements Runnable {
    final SSMediaPlayerWrapper wrapper;

    DelayedStartMessageTask(SSMediaPlayerWrapper sSMediaPlayerWrapper) {
        this.wrapper = sSMediaPlayerWrapper;
    }

    @Override
    public void run() {
        this.wrapper.mOpHandler.sendEmptyMessageDelayed(100, 50);
    }
}
