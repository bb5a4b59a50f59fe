/*
 * Makes WeChat look installed by adding a package named com.tencent.mm and registering an IWXAPI.
 * It builds weixin orders through PayManager with a callback that writes the result code into a
 * one-element array. The test checks two ends: pay() on the order throws PayException with
 * INVALID_PARAMS, and a PayResp handed to WXPayEntryActivity reaches the callback as -1. After
 * each, no current payment is left.
 */
package com.ss.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;

import com.ss.android.article.lite.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A WeChat payment ends unpaid: an order the server did not sign is refused, WeChat's answer is unpaid. */
@RunWith(RobolectricTestRunner.class)
public class WeixinPayJobTest {
    private Activity activity;
    private IWXAPI api;

    @Before
    public void weixin() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        // The shadow package manager now reports the WeChat package, which the SDK checks for.
        shadowOf(app.getPackageManager()).installPackage(info);
        activity = Robolectric.setupActivity(Activity.class);
        api = WXAPIFactory.createWXAPI(app, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * The array lets the anonymous callback report a result that the caller can read afterwards.
     * The order carries WeChat's prepay fields plus signed_data and signature.
     */
    private PayStrategy order(final int[] result) throws Exception {
        JSONObject order = new JSONObject().put("platform", "weixin").put("prepayid", "wx-prepay-1")
                .put("partnerid", "p1").put("noncestr", "n1").put("timestamp", "1700000000")
                .put("package", "Sign=WXPay").put("sign", "c2lnbg==").put("signed_data", "prepayid=wx-prepay-1")
                .put("signature", "c2lnbmF0dXJl");
        return PayManager.getInstance().createStrategy(activity, api, order.toString(), new PayCallback() {
            @Override
            public void onPayResult(int retCode, String retMsg) {
                result[0] = retCode;
            }
        });
    }

    @Test
    public void anUnsignedOrderIsRefusedAndWeixinAnswersUnpaid() throws Exception {
        // 99 shows that no callback has run yet.
        int[] result = {99};
        PayStrategy payment = order(result);
        try {
            payment.pay();
            fail("an order without the server's signature was paid");
        } catch (PayException e) {
            assertEquals(PayConstants.Errors.INVALID_PARAMS, e.getErrResId());
        }
        // A refused payment is not left as the current one.
        assertNull(PayManager.getInstance().getCurrent());

        // a payment WeChat was handed answers through the app's wxapi entry
        order(result);
        // The response names the same prepay id as the second order.
        PayResp resp = new PayResp();
        // -2 is the WeChat SDK's user-cancel code.
        resp.errCode = -2;
        resp.prepayId = "wx-prepay-1";
        // The response is wrapped in an intent and delivered by creating the app's wxapi entry
        // activity.
        Robolectric.buildActivity(WXPayEntryActivity.class, WXAPIFactory.respIntent(resp)).create();
        // The callback of the second order got -1 for the cancel.
        assertEquals(-1, result[0]);
        assertNull(PayManager.getInstance().getCurrent());
    }
}
