/*
 * Carries a seek position fixed at construction. It sends that position, boxed as a Long, to the
 * wrapper's operation handler as a message with what 106, and drops it when the handler is null.
 */
package com.ss.android.video;

import android.os.Message;

class SeekToPositionTask implements Runnable {
    final SSMediaPlayerWrapper wrapper;
    final long position;

    SeekToPositionTask(SSMediaPlayerWrapper sSMediaPlayerWrapper, long j) {
        this.wrapper = sSMediaPlayerWrapper;
        this.position = j;
    }

    @Override
    public void run() {
        if (this.wrapper.mOpHandler != null) {
            Message message = this.wrapper.mOpHandler.obtainMessage(106, Long.valueOf(position));
            message.sendToTarget();
        }
    }
}
