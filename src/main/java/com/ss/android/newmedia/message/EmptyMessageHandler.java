package com.ss.android.newmedia.message;

import android.os.Message;

import com.bytedance.common.utility.collection.MessageCallbackHandler;

/**
 * Callback that discards every message it receives.
 */
final class EmptyMessageHandler implements MessageCallbackHandler.Callback {
    @Override
    public void handleMsg(Message msg) {
    }
}
