package com.ss.android.pay;

import android.text.TextUtils;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * A payment through the WeChat app. WeChat answers through WXPayEntryActivity with its error code
 * (0 paid, -2 cancelled). In async mode (a payment another app started through WXPayService) the
 * task the payment came from can be brought back afterwards (taskIntent).
 */
class WXPaySession extends PaySession {
    private final IWXAPI api;
    private boolean asyncMode;
    private String taskIntent;

    WXPaySession(IWXAPI api, PayOrder order, PayCallback callback) {
        super(order, callback);
        this.api = api;
    }

    IWXAPI getApi() {
        return api;
    }

    void setAsyncMode(boolean asyncMode) {
        this.asyncMode = asyncMode;
    }

    void setTaskIntent(String taskIntent) {
        this.taskIntent = taskIntent;
    }

    boolean shouldOpenIntent() {
        return asyncMode && !TextUtils.isEmpty(taskIntent);
    }

    String getIntentUri() {
        return taskIntent;
    }

    @Override
    protected void startPay() throws PayException {
        if (!api.isWXAppInstalled()) {
            throw new WXNotInstalledException();
        }
        PayReq req = new PayReq();
        req.appId = order.appId;
        req.partnerId = order.partnerId;
        req.prepayId = order.prepayId;
        req.nonceStr = order.nonceStr;
        req.timeStamp = order.timeStamp;
        req.packageValue = order.packageValue;
        req.sign = order.sign;
        if (!api.sendReq(req)) {
            throw new PayException(PayConstants.Errors.INVALID_PARAMS);
        }
    }

    /** result is WeChat's error code as text. */
    @Override
    protected void dispatchResult(String result, PayCallback callback) {
        int code;
        try {
            code = Integer.parseInt(result);
        } catch (NumberFormatException e) {
            code = -2;
        }
        callback.onPayResult(code == 0 ? 0 : code == -2 ? -1 : -2, result);
    }
}
