package com.ss.android.article.base.feature.detail2.jsbridge;

import android.content.Context;
import android.webkit.WebView;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.jsbridge.ArticleJsBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The article page's JS bridge: the article bridge plus the dom-ready signal of the detail
 * template and the detail page's events to the page.
 */
public class DetailJsBridge extends ArticleJsBridge {

    /**
     * Told once the detail template's DOM is ready.
     */
    public interface DomReadyListener {
        void onDomReady(WebView webView);
    }

    private DomReadyListener domReadyListener;

    public DetailJsBridge(AppData appData, Context context) {
        super(appData, context);
    }

    public void setDomReadyListener(DomReadyListener listener) {
        this.domReadyListener = listener;
    }

    /**
     * Tells the page that the item's state changed: event is the item action (1 digg, 4 favor ...).
     */
    public void sendEvent(int event, long groupId) {
        JSONObject params = new JSONObject();
        try {
            params.put("action", event);
            params.put("group_id", groupId);
        } catch (JSONException e) {
        }
        sendEvent("item_action", params);
    }

    /**
     * Answers the page's request requestId with the JSON text jsonStr (empty text sends no data).
     */
    public void sendJsCallback(String callbackId, int requestId, String jsonStr) {
        sendCallback(callbackId, buildParams(requestId, jsonStr));
    }

    public void dispatchJsEvent(String eventName, int requestId, String jsonStr) {
        sendEvent(eventName, buildParams(requestId, jsonStr));
    }

    private static JSONObject buildParams(int requestId, String jsonStr) {
        JSONObject params;
        try {
            params = StringUtils.isEmpty(jsonStr) ? new JSONObject() : new JSONObject(jsonStr);
        } catch (JSONException e) {
            params = new JSONObject();
        }
        try {
            params.put("request_id", requestId);
        } catch (JSONException e) {
        }
        return params;
    }

    public void onResume() {
        sendEvent("visible", null);
    }

    public void onPause() {
        sendEvent("invisible", null);
    }

    public void onDestroy() {
        unregister();
    }
}
