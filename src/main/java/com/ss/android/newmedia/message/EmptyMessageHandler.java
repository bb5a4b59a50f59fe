/*
 * A WeakHandler callback that does nothing with any message it is given.
 */
package com.ss.android.newmedia.message;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;


final class EmptyMessageHandler implements WeakHandler.IHandler {
    @Override
    public void handleMsg(Message msg) {
    }
}
