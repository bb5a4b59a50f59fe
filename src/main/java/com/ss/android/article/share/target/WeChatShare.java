/*
 * Sends content to WeChat through the Tencent SDK, using one process-wide instance built with an
 * application context. isAvailable registers the app with the SDK, keeps the resulting IWXAPI, and
 * reports diagnostics as an event when registration fails. share checks availability, builds a
 * WXMediaMessage with a thumbnail and truncated title and description, and sends it to the scene
 * chosen by setScene. Because the instance is shared, scene, imageFlag and preferTitle set by one
 * caller stay in effect for later shares.
 */
package com.ss.android.article.share.target;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.common.utility.reflect.ReflectUtils;
import com.ss.android.article.share.ShareConstants;
import com.ss.android.article.share.appconfig.ShareAppConfig;
import com.ss.android.article.share.entity.BaseShareContent;
import com.ss.android.article.share.entity.ShareAction;
import com.ss.android.article.share.entity.WeixinMediaBuilder;
import com.ss.android.article.share.handler.ShareCallback;
import com.ss.android.article.share.util.ShareUtils;
import com.ss.android.common.app.BaseApplication;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.event.AdEventTracker;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatShare extends ShareTarget {
    private static final Object lock = new Object();
    private Context appContext;

    private long lastCheckTime = 0;
    public int scene;
    /**
     * Passed to WeixinMediaBuilder.buildMediaObject together with the scene.
     */
    private boolean imageFlag = false;
    /**
     * When false, scenes other than 0 use the description as the title.
     */
    private boolean preferTitle = true;

    private static WeChatShare instance = null;
    /**
     * Byte limits that ShareUtils.truncateByBytes applies to the title and the description.
     */
    public static int titleMaxLength = 500;
    public static int descMaxLength = 1000;

    public static ShareCallback shareCallback = null;
    public static Class<?> wxApiImplComm = null;

    private IWXAPI api;

    /**
     * Uses the application context, unless the caller's package differs from BaseApplication's, in
     * which case BaseApplication's context is used.
     */
    private WeChatShare(Context context) {
        appContext = context.getApplicationContext();
        if (BaseApplication.getAppContext() != null
                && !TextUtils.equals(context.getPackageName(), BaseApplication.getAppContext().getPackageName())) {
            appContext = BaseApplication.getAppContext();
        }
    }

    /**
     * Only creation happens under the lock; imageFlag is overwritten on every call, so the last
     * caller's flag applies to all later shares.
     */
    public static WeChatShare getInstance(Context ctx, boolean imageFlag) {
        synchronized (lock) {
            if (instance == null) {
                instance = new WeChatShare(ctx);
            }
        }
        instance.imageFlag = imageFlag;
        return instance;
    }

    /**
     * Returns null when the builder yields no media object, which share treats as failure.
     */
    private WXMediaMessage buildMessage(WeixinMediaBuilder mediaBuilder, int scene) throws IOException {
        WXMediaMessage.IMediaObject mediaObj = mediaBuilder.buildMediaObject(scene, imageFlag);
        if (mediaObj == null) {
            Logger.d("WXShareHelper", "mediaObject is null");
            return null;
        }
        WXMediaMessage msg = new WXMediaMessage();
        // The thumbnail is attached first, and an IOException from reading the image bytes
        // propagates to share.
        addImage(msg, mediaBuilder);

        // Truncation happens before the app-name fallback below, so the fallback is never
        // truncated.
        String title = ShareUtils.truncateByBytes(mediaBuilder.getTitle(), titleMaxLength);
        String text = ShareUtils.truncateByBytes(mediaBuilder.getText(), descMaxLength);

        msg.mediaObject = mediaObj;
        if (TextUtils.isEmpty(title)) {
            title = appContext.getString(ShareConstants.string.appName);
        }

        if (TextUtils.isEmpty(text)) {
            text = appContext.getString(ShareConstants.string.appName);
        }

        // Outside scene 0 the title may fall back to the text when titles are not preferred
        String sceneTitle = preferTitle ? title : text;
        // For example, with preferTitle false, title "A" and text "B", scene 0 gets the title "A"
        // and any other scene gets "B".
        msg.title = scene != 0 ? sceneTitle : title;
        msg.description = text;

        return msg;
    }

    private void addImage(WXMediaMessage msg, WeixinMediaBuilder mediaBuilder) throws IOException {
        if (msg == null) {
            Logger.d("WXShareHelper", "addImage msg is null");
        } else {
            // Without cached bytes, the image URL is recorded as an event and a bundled default
            // thumbnail is used.
            byte[] cachedBytes = mediaBuilder.getImageBytes(appContext);
            if (cachedBytes == null) {
                try {
                    AdEventTracker.onEvent(appContext, "ImageUtils", "getCachedImageBytes", 0L, 0L, new JSONObject().put("image_url", mediaBuilder.getMediaUrl()));
                } catch (JSONException ignored) {
                }

                ShareUtils.setThumbData(appContext, msg, ShareConstants.drawable.defaultThumb);
            } else {
                msg.thumbData = cachedBytes;
            }

        }
    }

    /**
     * Looks up the SDK's WXApiImplComm class by name; a failed lookup leaves the field null, so
     * the next call tries again.
     */
    public static synchronized void loadWXApiClass() {
        if (wxApiImplComm == null) {
            try {
                wxApiImplComm = Class.forName("com.tencent.mm.sdk.openapi.WXApiImplComm");
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * The check counts as fresh only when lastCheckTime is set and less than thirty minutes old,
     * which also restarts the window; the method returns true when the check is stale.
     */
    private boolean isCheckExpired() {
        boolean result;
        if (lastCheckTime != 0 && System.currentTimeMillis() - lastCheckTime < 30 * 60 * 1000) {
            lastCheckTime = System.currentTimeMillis();
            result = true;
        } else {
            result = false;
        }

        return !result;
    }

    /**
     * Calls validateAppSignatureForPackage reflectively for the WeChat package and turns the
     * outcome into a message used only for diagnostics.
     */
    private String validateSignature() {
        loadWXApiClass();
        if (wxApiImplComm == null) {
            return "cannot get WXApiImplComm class";
        } else {
            Object result = ReflectUtils.invokeStaticMethod(wxApiImplComm, "validateAppSignatureForPackage",
                    new Class[]{Context.class, String.class, Boolean.TYPE},
                    new Object[]{appContext, "com.tencent.mm", true}, new Object[0]);
            // A result that is not a Boolean, including null, gets its own message.
            String resultStr = ((result instanceof Boolean) ? (((Boolean) result).booleanValue()
                    ? "validateAppSignature success"
                    : "validateAppSignature failure") : "validateAppSignatureForPackage doesnot return boolean type");
            return resultStr;
        }
    }

    public void setPreferTitle(boolean preferTitle) {
        this.preferTitle = preferTitle;
    }

    @Override
    public boolean isAvailable() {
        boolean isRegisterWeixinSuc;
        // A kept api is reused only when the freshness check says it has not expired; otherwise
        // registration runs again.
        if (api != null && !isCheckExpired()) {
            isRegisterWeixinSuc = true;
        } else {
            String appId = ShareAppConfig.getAppId(ShareAction.wx);
            boolean registerResult = false;
            // Without a configured app ID, registration is skipped and api keeps whatever value it
            // already had.
            if (!StringUtils.isEmpty(appId)) {
                long now = System.currentTimeMillis();

                try {
                    api = WXAPIFactory.createWXAPI(appContext, appId, true);
                    registerResult = api.registerApp(appId);
                    // A failed registration discards the api, so share never sends through an
                    // unregistered instance.
                    if (!registerResult) {
                        api = null;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    api = null;
                }

                Logger.v("WXShareHelper", "init Wx: " + (System.currentTimeMillis() - now));
            }

            isRegisterWeixinSuc = api != null;
            // A failure records the signature hash, the reflective signature check, the
            // registration result and the app ID in one wei_share_check event.
            if (!isRegisterWeixinSuc) {
                String hashValue = AppLog.getSignatureHash(appContext);
                String validResult = validateSignature();
                String signatureInfo = hashValue != null ? "signature_hash " + hashValue : "failed_to_get_signature_hash";
                JSONObject check = new JSONObject();

                try {
                    check.put("validateAppSignatureResult", validResult);
                    check.put("registerResult", registerResult);
                    check.put("signatureHash", signatureInfo);
                    check.put("wxAppId", appId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                AdEventTracker.onEvent(appContext, "weixin_share", "wei_share_check", 0L, 0L, check);
            }
        }

        return isRegisterWeixinSuc;
    }

    @Override
    public boolean share(BaseShareContent shareContent) {
        boolean shareResult = false;
        if (appContext == null) {
            return shareResult;
        } else if (!isAvailable()) {
            ToastUtils.showToast(appContext, ShareConstants.drawable.toastFailIcon, ShareConstants.string.wechatNotAvailable);
            return shareResult;
        } else if (shareContent != null && api != null) {
            IWXAPI wxapi = api;
            int msgScene = scene;
            WeixinMediaBuilder builder = new WeixinMediaBuilder(shareContent);
            WXMediaMessage msg = null;

            try {
                msg = buildMessage(builder, msgScene);
                if (msg == null) {
                    return shareResult;
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the transaction ID.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.scene = msgScene;
                req.message = msg;
                wxapi.sendReq(req);
                // True means the request was handed to the SDK; the result of sendReq is ignored.
                shareResult = true;
            } catch (IOException e) {
                Logger.d("WXShareHelper", "get message execption" + e.toString());
            }

            return shareResult;
        } else {
            Logger.d("WXShareHelper", "share weixin init parameters is null");
            return shareResult;
        }
    }

    /**
     * Chooses the timeline when true and a chat session otherwise; the value stays on the
     * singleton.
     */
    public void setScene(boolean isTimeLine) {
        scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
    }

    /**
     * Clears the static callback, which all callers share.
     */
    public void clearCallback() {
        shareCallback = null;
    }
}
