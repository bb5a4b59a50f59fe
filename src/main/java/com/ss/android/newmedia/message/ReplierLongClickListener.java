/*
 * getInstance builds a single instance on the application context. requestPushSender skips the
 * call if the last request was too recent, then a worker thread adds params to the sender url,
 * fetches it, and stores the data object's JSON as push_sender in PushSetting, but only when the
 * message is "success". Failures are only logged. lastRequestTime is set before the thread starts,
 * so a failed request still holds off the next unforced one for the full interval.
 */
package com.ss.android.newmedia.message;

import android.content.Context;

import com.bytedance.common.plugin.interfaces.pushmanager.setting.PushSetting;
import com.bytedance.common.utility.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;

import org.json.JSONObject;

import java.util.Map;

/**
 * Asks the server which push senders (channels and their addresses) this device uses, at most
 * once a sender interval unless forced, and hands the answer to the push service's settings.
 */
public class ReplierLongClickListener {
    private static volatile ReplierLongClickListener sInstance;
    private final Context context;
    private volatile long lastRequestTime;

    private ReplierLongClickListener(Context context) {
        // The application context is kept because the singleton lives as long as the process.
        this.context = context.getApplicationContext();
    }

    public static ReplierLongClickListener getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ReplierLongClickListener.class) {
                if (sInstance == null) {
                    sInstance = new ReplierLongClickListener(context);
                }
            }
        }
        return sInstance;
    }

    public void requestPushSender(Context context, final Map<String, String> params, boolean force) {
        long now = System.currentTimeMillis();
        // The interval is in seconds, and 1000L makes the product a long; for example, 3600 gives
        // 3,600,000 ms. A force call ignores the interval entirely.
        if (!force && now - lastRequestTime < MessageSettings.getInstance().requestSenderIntervalSecond * 1000L) {
            return;
        }
        lastRequestTime = now;
        new Thread("push-sender") {
            @Override
            public void run() {
                try {
                    UrlBuilder url = new UrlBuilder(PushMessageDepend.GET_SERVICE_ADDRS_URL);
                    if (params != null) {
                        for (Map.Entry<String, String> e : params.entrySet()) {
                            url.addStringParam(e.getKey(), e.getValue());
                        }
                    }
                    String response = NetworkUtils.executeGet(0, url.build());
                    JSONObject json = response != null ? new JSONObject(response) : null;
                    if (json != null && "success".equals(json.optString("message")) && json.optJSONObject("data") != null) {
                        // PushSetting is set up with the stored application context before the
                        // write.
                        PushSetting.getInstance().init(ReplierLongClickListener.this.context);
                        PushSetting.getInstance().write("push_sender", json.optJSONObject("data").toString());
                    }
                } catch (Throwable t) {
                    Logger.w("PushSender", "request failed: " + t);
                }
            }
        }.start();
    }
}
