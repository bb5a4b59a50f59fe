/*
 * Handler on a given looper that forwards each non-null message to a MessageCallback held only
 * through a WeakReference. Once the callback has been collected, incoming messages are dropped, so
 * the handler does not keep its owner alive.
 */
package com.ss.android.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    WeakReference<MessageCallback> listener;

    public WeakHandler(Looper looper, MessageCallback listener) {
        super(looper);
        this.listener = new WeakReference<MessageCallback>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageCallback temp = listener.get();

        if (temp != null && msg != null) {
            temp.onMessage(msg);
        }
    }

    public interface MessageCallback {
        public void onMessage(Message msg);
    }
}
