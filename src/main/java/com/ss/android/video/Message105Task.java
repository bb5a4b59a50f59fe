/*
 * Sends an empty message with what 105 straight to the wrapper's operation handler, skipping the
 * send when the handler is null.
 */
package com.ss.android.video;

class Message105Task implements Runnable {
    final SSMediaPlayerWrapper wrapper;

    Message105Task(SSMediaPlayerWrapper sSMediaPlayerWrapper) {
        this.wrapper = sSMediaPlayerWrapper;
    }

    @Override
    public void run() {
        if (this.wrapper.mOpHandler != null) {
            this.wrapper.mOpHandler.sendEmptyMessage(105);
        }
    }
}
