package com.ss.android.pay;

import org.json.JSONObject;

/**
 * A payment request as the server hands it to the app: the platform, its fields for WeChat or
 * Alipay, and the server's signature over signedData, which the app checks before paying.
 */
public class PayOrder {
    public String platform;
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String orderInfo;
    public String sign;
    public String signType;
    public String signedData;
    public String signature;

    public static PayOrder parse(JSONObject json) {
        PayOrder order = new PayOrder();
        order.platform = json.optString("platform");
        order.appId = json.optString("appid");
        order.partnerId = json.optString("partnerid");
        order.prepayId = json.optString("prepayid");
        order.nonceStr = json.optString("noncestr");
        order.timeStamp = json.optString("timestamp");
        order.packageValue = json.optString("package");
        order.orderInfo = json.optString("order_info");
        order.sign = json.optString("sign");
        order.signType = json.optString("sign_type");
        order.signedData = json.optString("signed_data");
        order.signature = json.optString("signature");
        return order;
    }
}
