// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): makes the app's handle on WeChat. The stand-in registers the app id and keeps each request it is given; it sends nothing outward, and prints each message shared as the WeChat app would show it. A payment request is answered at once through the app's wxapi.WXPayEntryActivity, unpaid (-2) unless a test set another answer; any other answer is an intent made by respIntent (what the WeChat app would start), which handleIntent reads.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context, appId);
    }

    /** The requests handed to the stand-in, oldest first. */
    public static List<BaseReq> getSentRequests() {
        synchronized (StandInApi.SENT) {
            return new ArrayList<>(StandInApi.SENT);
        }
    }

    private static volatile int payAnswer = -2;

    /** What WeChat answers the next payments with: -2 (unpaid) unless a test sets 0. */
    public static void setPayAnswer(int errCode) {
        payAnswer = errCode;
    }

    /** The intent the WeChat app starts to hand resp back to the app. */
    public static Intent respIntent(BaseResp resp) {
        Intent intent = new Intent();
        intent.putExtra("_wxapi_command_type", resp.getType());
        intent.putExtra("_wxapi_baseresp_errcode", resp.errCode);
        intent.putExtra("_wxapi_baseresp_errstr", resp.errStr);
        intent.putExtra("_wxapi_baseresp_transaction", resp.transaction);
        if (resp instanceof SendAuth.Resp) {
            intent.putExtra("_wxapi_sendauth_resp_token", ((SendAuth.Resp) resp).code);
            intent.putExtra("_wxapi_sendauth_resp_state", ((SendAuth.Resp) resp).state);
        } else if (resp instanceof PayResp) {
            intent.putExtra("_wxapi_payresp_prepayid", ((PayResp) resp).prepayId);
        }
        return intent;
    }

    static final class StandInApi implements IWXAPI {

        static final List<BaseReq> SENT = Collections.synchronizedList(new ArrayList<BaseReq>());

        private final Context context;
        private String registeredAppId;

        StandInApi(Context context, String appId) {
            this.context = context != null ? context.getApplicationContext() : null;
            this.registeredAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (appId == null || appId.length() == 0) {
                return false;
            }
            registeredAppId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            if (context == null) {
                return false;
            }
            try {
                context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || registeredAppId == null) {
                return false;
            }
            SENT.add(req);
            if (req instanceof SendMessageToWX.Req && ((SendMessageToWX.Req) req).message != null) {
                // what the WeChat app would show the user
                SendMessageToWX.Req send = (SendMessageToWX.Req) req;
                WXMediaMessage.IMediaObject media = send.message.mediaObject;
                System.out.println("[wechat] message to " + (send.scene == SendMessageToWX.Req.WXSceneTimeline
                        ? "moments" : "a chat") + ": " + send.message.title
                        + (media instanceof WXWebpageObject ? " " + ((WXWebpageObject) media).webpageUrl : ""));
            }
            if (req instanceof PayReq && context != null) {
                PayResp resp = new PayResp();
                resp.errCode = payAnswer;
                resp.prepayId = ((PayReq) req).prepayId;
                Intent answer = respIntent(resp);
                answer.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(answer);
            }
            return true;
        }

        /** Reads an answer made by respIntent; other intents carry none. */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra("_wxapi_command_type")) {
                return false;
            }
            BaseResp resp;
            switch (intent.getIntExtra("_wxapi_command_type", 0)) {
                case SendAuth.TYPE:
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
                    auth.state = intent.getStringExtra("_wxapi_sendauth_resp_state");
                    resp = auth;
                    break;
                case SendMessageToWX.TYPE:
                    resp = new SendMessageToWX.Resp();
                    break;
                case PayResp.TYPE:
                    PayResp pay = new PayResp();
                    pay.prepayId = intent.getStringExtra("_wxapi_payresp_prepayid");
                    resp = pay;
                    break;
                default:
                    return false;
            }
            resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
            resp.errStr = intent.getStringExtra("_wxapi_baseresp_errstr");
            resp.transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
            handler.onResp(resp);
            return true;
        }
    }
}
