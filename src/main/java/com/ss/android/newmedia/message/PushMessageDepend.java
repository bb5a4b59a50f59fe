/*
 * Implements the push library's IMessageDepend callbacks by forwarding them into the app. Events
 * go to AppLog, HTTP failure checks to HttpExceptionChecker, notification clicks to
 * MessageListener, and monitor logs to StatsReporter. The singleton registers itself on MessageBus
 * when it is built, which is how onMonitorInited receives MonitorInitedEvent. Monitor logs that
 * arrive while sMonitorReady is false wait in a static queue and are replayed in arrival order
 * once an event with a positive status comes in.
 */
package com.ss.android.newmedia.message;

import android.content.Context;
import android.util.Pair;

import com.bytedance.article.common.metrics.HttpExceptionChecker;
import com.bytedance.article.common.metrics.MonitorInitedEvent;
import com.bytedance.article.common.metrics.StatsReporter;
import com.bytedance.common.plugin.interfaces.pushmanager.IMessageDepend;
import com.bytedance.common.plugin.interfaces.pushmanager.IPushLifeCycleListener;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.app.ActivityHooks;
import com.ss.android.common.util.ApiUrls;
import com.ss.android.common.applog.AppLog;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.messagebus.Subscriber;
import com.ss.android.newmedia.BaseAppData;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public class PushMessageDepend implements IMessageDepend {

    private static volatile PushMessageDepend sInstance = null;
    private PushMessageDepend() {
        MessageBus.register(this);
    }

    /**
     * Double-checked creation. The MessageBus subscription begins only when this is first called,
     * because the constructor registers the instance.
     */
    public static PushMessageDepend getInstance() {
        if (sInstance == null) {
            synchronized (PushMessageDepend.class) {
                if(sInstance == null) {
                    sInstance = new PushMessageDepend();
                }
            }
        }
        return sInstance;
    }

    /**
     * Endpoint URLs are built once when the class loads. APP_NOTIFY_URL uses buildHttpUrl, while
     * the others use buildUrl.
     */
    public static final String APP_NOTIFY_URL = ApiUrls.buildHttpUrl("/service/2/app_notify/");
    public static final String GET_SERVICE_ADDRS_URL = ApiUrls.buildUrl("/push/get_service_addrs/");
    public static final String PROMOTION_URL = ApiUrls.buildUrl("/promotion/app/lt/");
    public static final String UPDATE_TOKEN_URL = ApiUrls.buildUrl("/service/1/update_token/");
    public static final String RED_BADGE_CALLBACK_URL = ApiUrls.buildUrl("/cloudpush/callback/android_red_badge/");

    @Override
    public int checkHttpRequestException(Throwable e, String[] deviceIdRef) {
        return HttpExceptionChecker.check(e, deviceIdRef);
    }

    @Override
    public IPushLifeCycleListener getIPushLifeCycleListener() {
        return PushLifeCycleListenerImpl.getInstance();
    }

    @Override
    public Pair<String, String> getMiPushConfig() {
        return new Pair<>("YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
    }

    @Override
    public Pair<String, String> getMzPushConfig() {
        return new Pair<>("YOUR_MZ_APP_ID", "YOUR_MZ_APP_KEY");
    }

    @Override
    public Pair<String, String> getAliyunPushConfig() {
        // No Aliyun config is supplied, so callers get null.
        return null;
    }

    @Override
    public void onClickNotPassThroughNotification(Context context, int type, String obj, int from, String extra) {
        Logger.debug("Push","onClickNotPassThroughNotification() called with: " + "context = [" + context + "], type = [" + type + "], obj = [" + obj + "], from = [" + from + "], extra = [" + extra + "]");
        MessageListener.onNotificationClick(context, obj, BaseAppData.getInstance2(), from, extra, false);
    }

    @Override
    public String filterUrl(Context context, String url) {
        // URLs pass through unchanged.
        return url;
    }

    @Override
    public void onEvent(Context context, String category, String tag, String label,
                        long value, long extValue, JSONObject extJson) {
        Logger.debug("MessageDepend", "onEvent() called with: " + "context = [" + context + "], category = [" + category + "], tag = [" + tag + "], label = [" + label + "], value = [" + value + "], ext_value = [" + extValue + "], ext_json = [" + extJson + "]");
        AppLog.onEvent(context, category, tag, label, value, extValue, extJson);
    }

    @Override
    public void sendMonitor(Context context, final String logType, final JSONObject json) {
        if(null != context && !StringUtils.isEmpty(logType) && null != json){
            try {
                json.put("myself_push", AppLog.getPushChannelState(2));
                json.put("mi_push", AppLog.getPushChannelState(1));
                json.put("umeng_push", AppLog.getPushChannelState(6));
                json.put("mz_push", AppLog.getPushChannelState(8));
                json.put("hw_push", AppLog.getPushChannelState(7));

                // Once the monitor is ready, logs go straight to StatsReporter; otherwise they are
                // queued for onMonitorInited.
                if (sMonitorReady) {
                    if (Logger.isDebugEnabled()) {
                        Logger.debug("MessageDepend", " logType = " + logType + " json = " + json);
                    }
                    StatsReporter.report(logType, json);
                } else {
                    if (Logger.isDebugEnabled()) {
                        Logger.debug("MessageDepend", "addToMonitor enqueue");
                    }
                    sPendingMonitorQueue.offer(new Pair<>(logType, json));
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public String getSessionKey() {
        return AppLog.getSessionKey();
    }

    @Override
    public void onEventV3(String event, JSONObject obj) {

    }

    @Override
    public void tryHookInit(Context context) {
        try {
            ActivityHooks.OnContextReadyListener initHook = ActivityHooks.getInitHook();
            if (initHook != null) {
                initHook.onContextReady(context);
            }
        } catch (Throwable t) {
        }
    }

    // monitor logs queued until the monitor is initialized
    private static final Queue<Pair<String, JSONObject>> sPendingMonitorQueue = new LinkedBlockingQueue<>();

    /**
     * Starts true, in which case sendMonitor reports at once and nothing is queued.
     */
    private static boolean sMonitorReady = true;

    @Subscriber
    public void onMonitorInited(MonitorInitedEvent event) {
        try {
            if (Logger.isDebugEnabled()) {
                Logger.debug("MessageDepend", "onMonitorInited");
            }
            if (null != event && event.status > 0) {
                sMonitorReady = true;
                while (!sPendingMonitorQueue.isEmpty()) {
                    final Pair<String, JSONObject> pair = sPendingMonitorQueue.poll();
                    if (null != pair) {
                        if (Logger.isDebugEnabled()) {
                            Logger.debug("MessageDepend", "json = " + pair.second);
                        }
                        StatsReporter.report(pair.first, pair.second);
                    }
                }
            }
        } catch (Throwable t) {
        }
    }
}
