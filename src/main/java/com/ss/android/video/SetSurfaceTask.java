/*
 * Runs initMediaPlayer() on the wrapper and then sends the surface to its operation handler as a
 * message with what 111. The message is skipped when the handler is null.
 */
package com.ss.android.video;

import android.os.Message;
import android.view.Surface;

class SetSurfaceTask implements Runnable {
    final SSMediaPlayerWrapper wrapper;
    final Surface surface;

    SetSurfaceTask(SSMediaPlayerWrapper sSMediaPlayerWrapper, Surface surface) {
        this.wrapper = sSMediaPlayerWrapper;
        this.surface = surface;
    }

    @Override
    public void run() {
        this.wrapper.initMediaPlayer();
        if (this.wrapper.mOpHandler != null) {
            Message message = this.wrapper.mOpHandler.obtainMessage(111, surface);
            message.sendToTarget();
        }
    }
}
