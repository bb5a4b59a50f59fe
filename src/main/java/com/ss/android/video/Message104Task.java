/*
 * Queues an empty message with what 104 on the wrapper's operation handler at once. It sends
 * nothing when that handler is null.
 */
package com.ss.android.video;

class Message104Task implements Runnable {
    final SSMediaPlayerWrapper wrapper;

    Message104Task(SSMediaPlayerWrapper sSMediaPlayerWrapper) {
        this.wrapper = sSMediaPlayerWrapper;
    }

    @Override
    public void run() {
        if (this.wrapper.mOpHandler != null) {
            this.wrapper.mOpHandler.sendEmptyMessage(104);
        }
    }
}
