/*
 * Receives WeChat SDK callbacks for this app. onCreate builds an IWXAPI from the app id in
 * AccountCallbackDelegate, passes it the launching intent with this activity as the event handler,
 * then finishes. A send-auth response goes to WeChatAuthHelper.handleResponse with a
 * WxAuthCallback.
 */
package com.ss.android.account.activity;

import android.os.Bundle;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.AccountCallbackDelegate;
import com.ss.android.newmedia.activity.TransitionActivity;
import com.ss.android.account.wechat.WeChatAuthHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends TransitionActivity implements IWXAPIEventHandler {

    WeChatAuthHelper.SendAuthCallback callback = new WxAuthCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays null when the app id is empty, so the intent is not handled and the activity only
        // finishes.
        IWXAPI api = null;
        String appId = AccountCallbackDelegate.getInstance().getLoginPlatform();
        if (!StringUtils.isEmpty(appId)) {
            api = WXAPIFactory.createWXAPI(this, appId, true);
        }

        if (api != null) {
            api.handleIntent(getIntent(), this);
        }

        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // type 1 is the send-auth response
        if (SendAuth.TYPE == resp.getType()
                && resp instanceof SendAuth.Resp) {
            WeChatAuthHelper.handleResponse((SendAuth.Resp) resp, callback);
            finish();
        }
    }
}
