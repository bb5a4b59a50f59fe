package com.bytedance.common.plugin.interfaces.pushmanager.client;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.common.plugin.interfaces.pushmanager.IMessageContext;
import com.bytedance.common.plugin.interfaces.pushmanager.IMessageDepend;
import com.bytedance.common.plugin.interfaces.pushmanager.MessageConstants;
import com.bytedance.common.plugin.interfaces.pushmanager.message.MessageReceiverService;
import com.bytedance.common.plugin.interfaces.pushmanager.setting.PushSetting;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.ApiUrls;
import com.ss.android.common.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the push SDK's entry point. No push channel can run here: starting push readies its
 * settings and, once a process, fetches the messages the app's server holds for this install (its
 * notify url), handing each to the app's push service as a channel does when one arrives. A click
 * on a pushed message is reported through the app's side of the SDK, its IMessageDepend.
 */
public class SsPushManager {

    private static final SsPushManager sInstance = new SsPushManager();
    private final AtomicBoolean polled = new AtomicBoolean();

    public static SsPushManager inst() {
        return sInstance;
    }

    public void initPushOnApplication(Context context, IMessageContext messageContext) {
        PushSetting.getInstance().init(context);
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (PushSetting.getInstance().isPushNotifyEnable() && polled.compareAndSet(false, true)) {
            // the application calls this first in its start, before its network client is set: poll after the start
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    new Thread("PushNotifyPoll") {
                        @Override
                        public void run() {
                            poll(appContext);
                        }
                    }.start();
                }
            });
        }
    }

    /** Delivers each message of the notify url's answer {"message": "success", "data": [{obj, from, extra}]}. */
    private void poll(Context context) {
        try {
            String answer = NetworkUtils.executeGet(-1,
                    AppLog.appendCommonParams(ApiUrls.buildHttpUrl("/service/2/app_notify/"), false));
            JSONObject json = answer != null ? new JSONObject(answer) : null;
            JSONArray data = json != null && "success".equals(json.optString("message")) ? json.optJSONArray("data") : null;
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject message = data.optJSONObject(i);
                if (message != null) {
                    deliver(context, message.optString("obj"), message.optInt("from"), message.optString("extra", null));
                }
            }
        } catch (Throwable t) {
            // no messages this time
        }
    }

    /** Starts the app's service that takes pushed messages with this one. */
    public void deliver(Context context, String messageObj, int from, String extra) {
        Intent intent = new Intent(MessageReceiverService.ACTION_PUSH_MESSAGE).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            context.startService(new Intent(intent).setClassName(info.serviceInfo.packageName, info.serviceInfo.name)
                    .putExtra("message_obj", messageObj).putExtra("message_from", from)
                    .putExtra("message_extra", extra));
        }
    }

    /** The click on a message from channel from, with the channel's extra, as an event of the app's log. */
    public void trackPush(Context context, int from, String extra) {
        IMessageDepend depend = MessageConstants.getIMessageDepend();
        if (depend != null) {
            depend.onEvent(context, "push", "click", extra, from, 0L, null);
        }
    }
}
