/*
 * Calls initMediaPlayer() on the wrapper first, and only then sends the URL to its operation
 * handler as a message with what 107. Initialization therefore comes before the data-source
 * message, which is skipped when the handler is null.
 */
package com.ss.android.video;

import android.os.Message;

class SetDataSourceTask implements Runnable {
    final SSMediaPlayerWrapper wrapper;
    final String url;

    SetDataSourceTask(SSMediaPlayerWrapper sSMediaPlayerWrapper, String url) {
        this.wrapper = sSMediaPlayerWrapper;
        this.url = url;
    }

    @Override
    public void run() {
        this.wrapper.initMediaPlayer();
        if (this.wrapper.mOpHandler != null) {
            Message message = this.wrapper.mOpHandler.obtainMessage(107, this.url);
            message.sendToTarget();
        }
    }
}
