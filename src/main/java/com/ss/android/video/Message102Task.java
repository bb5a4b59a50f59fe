/*
 * Sends an empty message with what 102 to the wrapper's operation handler right away. While that
 * handler is null, nothing is sent and the request is lost.
 */
package com.ss.android.video;

class Message102Task implements Runnable {
    final SSMediaPlayerWrapper wrapper;

    Message102Task(SSMediaPlayerWrapper sSMediaPlayerWrapper) {
        this.wrapper = sSMediaPlayerWrapper;
    }

    @Override
    public void run() {
        if (this.wrapper.mOpHandler != null) {
            this.wrapper.mOpHandler.sendEmptyMessage(102);
        }
    }
}
