/*
 * Background task that calls the Alipay SDK's PayTask with the session's signed order string. It
 * posts the returned result to the session's main-thread handler, or posts an empty string if any
 * exception is thrown.
 */
package com.ss.android.pay;

import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.concurrent.ThreadPlus;

import com.alipay.sdk.app.PayTask;

class AliPayRunnable extends ThreadPlus {

    final AliPaySession session;

    AliPayRunnable(AliPaySession session) {
        this.session = session;
    }

    @Override
    public void run() {
        // Once the activity held weakly by the session has been collected, nothing runs and no
        // message is posted.
        if (session.activityRef.get() != null) {
            try {
                String info = String.format("%s&sign=\"%s\"&sign_type=\"%s\"",
                        session.order.orderInfo, session.order.sign, session.order.signType);
                String ret = new PayTask(session.activityRef.get()).pay(info, true);
                if (Logger.debug()) {
                    Logger.d("AliPay", "result = " + ret);
                }
                Message.obtain(session.handler, 0, ret).sendToTarget();

            } catch (Exception e) {
                e.printStackTrace();
                Message.obtain(session.handler, 0, "").sendToTarget();
            }
        }
    }
}
