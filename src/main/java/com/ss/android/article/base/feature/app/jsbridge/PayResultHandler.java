package com.ss.android.article.base.feature.app.jsbridge;

import com.ss.android.pay.PayCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the page's pay call when the payment ends: {code, msg} to its callback (code 0 paid,
 * -1 cancelled, -2 failed, as the pay SDK reports).
 */
class PayResultHandler implements PayCallback {
    private final ArticleJsBridge bridge;
    private final String callbackId;

    PayResultHandler(ArticleJsBridge bridge, String callbackId) {
        this.bridge = bridge;
        this.callbackId = callbackId;
    }

    @Override
    public void onPayResult(int retCode, String retMsg) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", retCode);
            result.put("msg", retMsg);
        } catch (JSONException ignored) {
        }
        bridge.sendCallback(callbackId, result);
    }
}
