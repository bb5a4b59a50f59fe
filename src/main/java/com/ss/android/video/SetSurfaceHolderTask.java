/*
 * Initializes the wrapper's player and then sends the surface holder to the operation handler as a
 * message with what 110. The initialization comes before the send, and nothing is sent when the
 * handler is null.
 */
package com.ss.android.video;

import android.os.Message;
import android.view.SurfaceHolder;

class SetSurfaceHolderTask implements Runnable {
    final SurfaceHolder holder;
    final SSMediaPlayerWrapper wrapper;

    SetSurfaceHolderTask(SSMediaPlayerWrapper sSMediaPlayerWrapper, SurfaceHolder surfaceHolder) {
        this.wrapper = sSMediaPlayerWrapper;
        this.holder = surfaceHolder;
    }

    @Override
    public void run() {
        this.wrapper.initMediaPlayer();
        if (this.wrapper.mOpHandler != null) {
            Message message = this.wrapper.mOpHandler.obtainMessage(110, holder);
            message.sendToTarget();
        }
    }
}
