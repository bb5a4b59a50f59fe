/*
 * Engine listener that turns each engine event into a message on the worker's callback handler:
 * completion 310, info 400 with both arguments, buffering update 312, prepared 304, error 311 with
 * both arguments, and seek completion 308. Each event checks the callback handler first, because
 * PlayerWorker.release() sets it to null.
 */
package com.ss.android.player.worker;

import android.os.Message;

import com.ss.android.player.worker.engine.EngineListener;

class WorkerCallback implements EngineListener {

    final PlayerWorker worker;

    WorkerCallback(PlayerWorker worker) {
        this.worker = worker;
    }

    @Override
    public void onCompletion() {
        // 310: the end of the play (the players end the session and take the video view away)
        if (worker.callbackHandler != null) {
            worker.callbackHandler.obtainMessage(310).sendToTarget();
        }
    }

    @Override
    public void onInfo(int arg1, int arg2) {
        if (worker.callbackHandler != null) {
            Message msg = worker.callbackHandler.obtainMessage(400);
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.sendToTarget();
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // The percent is stored even after release, when no message goes out.
        worker.bufferedPercent = percent;
        if (worker.callbackHandler != null) {
            // Boxed as a Long so BasePlayer's 312 branch reads it from obj; 45 percent arrives as
            // 45L.
            worker.callbackHandler.obtainMessage(312, Long.valueOf(percent)).sendToTarget();
        }
    }

    @Override
    public void onPrepared() {
        // 304: the source is ready (the pending backup-url retry is dropped)
        if (worker.callbackHandler != null) {
            worker.callbackHandler.obtainMessage(304).sendToTarget();
        }
    }

    @Override
    public void onError(int arg1, int arg2) {
        if (worker.callbackHandler != null) {
            Message msg = worker.callbackHandler.obtainMessage(311);
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.sendToTarget();
        }
    }

    @Override
    public void onSeekComplete() {
        if (worker.callbackHandler != null) {
            worker.callbackHandler.obtainMessage(308).sendToTarget();
        }
    }
}
