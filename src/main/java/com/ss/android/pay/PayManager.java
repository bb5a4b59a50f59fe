package com.ss.android.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the payment a request asks for (WeChat or Alipay) and keeps it until its platform answers:
 * the latest one, and WeChat ones by prepay id.
 */
public class PayManager {
    private static PayManager instance;

    private final Map<String, PayStrategy> byPrepayId = new HashMap<String, PayStrategy>();
    private PayStrategy current;

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * request is the order as JSON; "platform" names weixin or alipay. WeChat needs api and the
     * WeChat app; Alipay needs an activity.
     */
    public synchronized PayStrategy createStrategy(Activity activity, IWXAPI api, String request, PayCallback callback)
            throws PayException {
        PayOrder order;
        try {
            order = PayOrder.parse(new JSONObject(request));
        } catch (JSONException e) {
            throw new PayException(PayConstants.Errors.INVALID_PARAMS);
        }
        PayStrategy strategy;
        if ("weixin".equals(order.platform)) {
            if (api == null) {
                throw new UnsupportedPayException();
            }
            if (!api.isWXAppInstalled()) {
                throw new WXNotInstalledException();
            }
            strategy = new WXPaySession(api, order, callback);
            if (!TextUtils.isEmpty(order.prepayId)) {
                byPrepayId.put(order.prepayId, strategy);
            }
        } else if ("alipay".equals(order.platform) && activity != null) {
            strategy = new AliPaySession(activity, order, callback);
        } else {
            throw new UnsupportedPayException();
        }
        current = strategy;
        return strategy;
    }

    public synchronized PayStrategy getCurrent() {
        return current;
    }

    public synchronized PayStrategy getStrategy(String prepayId) {
        PayStrategy strategy = prepayId != null ? byPrepayId.get(prepayId) : null;
        return strategy != null ? strategy : current;
    }

    /** The payment ended or failed: it is no longer waited for. */
    public synchronized void removeStrategy(PayStrategy strategy) {
        if (current == strategy) {
            current = null;
        }
        byPrepayId.values().remove(strategy);
    }
}
