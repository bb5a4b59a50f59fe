/*
 * The app's side of the push SDK, registered through MessageConstants. The SDK pulls vendor keys,
 * error checks and url filtering from it, and pushes events, monitor logs and clicks to it.
 */
package com.bytedance.common.plugin.interfaces.pushmanager;

import android.content.Context;
import android.util.Pair;

import org.json.JSONObject;

/** What the push SDK asks of the app: vendor keys, statistics, url filtering, click handling. */
public interface IMessageDepend {
    int checkHttpRequestException(Throwable e, String[] deviceIdRef);

    IPushLifeCycleListener getIPushLifeCycleListener();

    Pair<String, String> getMiPushConfig();

    Pair<String, String> getMzPushConfig();

    Pair<String, String> getAliyunPushConfig();

    void onClickNotPassThroughNotification(Context context, int type, String obj, int from, String extra);

    String filterUrl(Context context, String url);

    /**
     * SsPushManager.trackPush reports a message click here with category "push", tag "click", the
     * channel's extra as label and the channel number as value.
     */
    void onEvent(Context context, String category, String tag, String label, long value, long extValue, JSONObject extJson);

    void sendMonitor(Context context, String logType, JSONObject json);

    String getSessionKey();

    void onEventV3(String event, JSONObject obj);

    void tryHookInit(Context context);
}
