/*
 * Main-thread handler that receives the result string posted by AliPayRunnable and forwards it to
 * the session's onResult when the string is non-null.
 */
package com.ss.android.pay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class AliPayHandler extends Handler {

    final AliPaySession session;

    AliPayHandler(AliPaySession session, Looper looper) {
        super(looper);
        this.session = session;
    }

    @Override
    public void handleMessage(Message message) {
        String result = (String) message.obj;
        if (result != null) {
            session.onResult(result);
        }
    }
}
