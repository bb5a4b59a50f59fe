/*
 * Bound service that takes payment requests from clients over a Messenger, runs each one through a
 * PayManager strategy and reports the outcome back to the client. A what=0 message carries
 * prepayid, request and an optional taskintent plus a replyTo Messenger. The result returns to the
 * client as what=1 with prepayid and result, and the client's what=2 acknowledgement drops the
 * stored entries. Results produced by ResultSender also pass through handleMsg. stopSelf is called
 * on invalid input, on a thrown error and on unbind, but only while no reply Messenger is pending.
 */
package com.ss.android.pay;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

public abstract class PayService extends Service implements WeakHandler.IHandler {

    /**
     * Created in onCreate around a WeakHandler that calls back into handleMsg. onBind hands out
     * its binder, and ResultSender posts results to it.
     */
    private Messenger messenger;

    /**
     * Client reply Messengers keyed by prepayid. An entry is added for each valid request and
     * removed only by the what=2 acknowledgement; while any remain, the service never stops
     * itself.
     */
    private Map<String, Messenger> replyMessengers = new HashMap<String, Messenger>();

    /**
     * Strong references to each ResultSender keyed by prepayid. PaySession keeps its callback only
     * through a WeakReference, so this map keeps the sender reachable until the acknowledgement
     * removes it.
     */
    private Map<String, ResultSender> sessions = new HashMap<String, ResultSender>();

    protected abstract IWXAPI createApi();

    /**
     * PayCallback that turns a finished payment into a what=1 message to the service's own
     * Messenger, so the client is answered from handleMsg. Only retMsg and the prepayid are sent,
     * retCode is dropped, and send failures are swallowed.
     */
    class ResultSender implements PayCallback {

        String prepayId;

        public ResultSender(String prepayId) {
            this.prepayId = prepayId;
        }

        @Override
        public void onPayResult(int retCode, String retMsg) {
            try {
                Bundle data = new Bundle();
                data.putString("prepayid", prepayId);
                data.putString("result", retMsg);
                Message msg = Message.obtain(null, 1);
                msg.obj = data;
                messenger.send(msg);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Returns without any reply when prepayid, the reply Messenger or the request is missing. For
     * a WXPaySession it turns on async mode and stores the task intent before pay() is called.
     */
    private void startSession(final String prepayId, final Messenger replyMessager, final String request,
                              final String taskIntent) {

        ResultSender sender = null;

        if (TextUtils.isEmpty(prepayId) || replyMessager == null || TextUtils.isEmpty(request)) {
            return;
        }

        IWXAPI api = createApi();
        try {
            // Created before anything that can throw, so each catch below can report the failure
            // to the client through it.
            sender = new ResultSender(prepayId);
            sessions.put(prepayId, sender);
            PayStrategy strategy = PayManager.getInstance().createStrategy(null, api, request, sender);
            if (strategy instanceof WXPaySession) {
                WXPaySession session = (WXPaySession) strategy;
                session.setAsyncMode(true);
                session.setTaskIntent(taskIntent);
            }
            if (strategy != null) {
                strategy.pay();
            }
        } catch (WXNotInstalledException e) {
            ToastUtils.showToast(PayService.this, PayConstants.Strings.TOAST_TITLE,
                    PayConstants.Errors.WX_NOT_INSTALLED);
            if (sender != null) {
                sender.onPayResult(-2, String.valueOf("-1"));
            }
        } catch (UnsupportedPayException e) {
            e.printStackTrace();
            if (sender != null) {
                sender.onPayResult(-2, String.valueOf("-1"));
            }
        } catch (PayException e) {
            int error = e.getErrResId();
            if (error > 0) {
                ToastUtils.showToast(PayService.this, PayConstants.Strings.TOAST_TITLE, error);
            }
            if (sender != null) {
                sender.onPayResult(-2, String.valueOf("-1"));
            }
        } catch (Exception e) {
            if (sender != null) {
                sender.onPayResult(-2, String.valueOf("-1"));
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {

        try {
            Logger.d("WXPayService", "handleMsg msg.what = " + msg.what);

            // what=0 is a new payment request; a request without a replyTo Messenger is dropped
            // silently.
            switch (msg.what) {
                case 0:
                    Messenger msger = msg.replyTo;
                    if (msger == null) {
                        return;
                    }

                    final Bundle bundle = (Bundle) msg.obj;
                    final String paramPrepayId = bundle.getString("prepayid");
                    String paramRequest = bundle.getString("request");
                    if (paramRequest != null) {
                        paramRequest = StringUtils.trimString(paramRequest);
                    }
                    final String paramTaskIntent = bundle.getString("taskintent");

                    // With no prepayid or request nothing is started, and the service stops if no
                    // other client is waiting.
                    if (TextUtils.isEmpty(paramPrepayId) || TextUtils.isEmpty(paramRequest)) {
                        if (replyMessengers.isEmpty()) {
                            stopSelf();
                        }
                    } else {
                        Logger.d("WXPayService",
                                "prePayId = " + paramPrepayId + " send_request request = " + paramRequest);
                        replyMessengers.put(paramPrepayId, msger);

                        startSession(paramPrepayId, msger, paramRequest, paramTaskIntent);
                    }
                    break;
                // what=1 is a result posted by ResultSender. It is forwarded unchanged to the
                // client registered for that prepayid, and the entries are kept until that client
                // acknowledges.
                case 1:
                    Bundle resultBundle = (Bundle) msg.obj;
                    String prepayId = resultBundle.getString("prepayid");
                    if (TextUtils.isEmpty(prepayId)) {
                        if (replyMessengers.isEmpty()) {
                            stopSelf();
                        }
                        break;
                    }

                    String result = resultBundle.getString("result");
                    Logger.d("WXPayService", "prePayId = " + prepayId + " notify result = " + result);

                    Messenger replyMessager = replyMessengers.get(prepayId);

                    if (replyMessager != null) {
                        Message resultMsg = Message.obtain(null, 1);
                        resultMsg.obj = resultBundle;
                        replyMessager.send(resultMsg);
                    }
                    break;
                // what=2 is the client's acknowledgement, which releases both the reply Messenger
                // and the ResultSender for that prepayid.
                case 2:
                    Bundle received = (Bundle) msg.obj;
                    String prePayId = received.getString("prepayid");
                    if (TextUtils.isEmpty(prePayId)) {
                        if (replyMessengers.isEmpty()) {
                            stopSelf();
                        }
                        break;
                    }
                    Logger.d("WXPayService", "prePayId = " + prePayId + " notify received");

                    if (replyMessengers.containsKey(prePayId)) {
                        replyMessengers.remove(prePayId);
                    }

                    if (sessions.containsKey(prePayId)) {
                        sessions.remove(prePayId);
                    }
                    break;
            }
        } catch (Throwable e) {
            // Any throw, such as msg.obj not being a Bundle or a failed send, ends handling of
            // this message and stops the service if nothing is pending.
            if (replyMessengers.isEmpty()) {
                stopSelf();
            }
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        Logger.d("WXPayService", "onBind " + this);

        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        Logger.d("WXPayService", "onCreate " + this);
        WeakHandler handler = new WeakHandler(this);
        messenger = new Messenger(handler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.d("WXPayService", "onUnBind " + this);
        // Unbinding stops the service only when no result is still owed to a client.
        if (replyMessengers.isEmpty()) {
            stopSelf();
        }
        return super.onUnbind(intent);
    }
}
