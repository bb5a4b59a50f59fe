/*
 * Retrofit callback for the Q&A digg request that remembers the answer's type and id until the
 * server replies. When the reply is a success, it reports the new state to the page through the
 * bridge.
 */
package com.ss.android.article.base.feature.app.jsbridge;

import android.content.Context;

import com.ss.android.article.common.model.ActionResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The answer to a Q&A digg the page asked for (wenda_digg): on success the page hears
 * page_state_change {type, id, status 1}, so every page showing the answer updates it.
 */
class WendaDiggHandler implements Callback<ActionResponse> {
    private final ArticleJsBridge bridge;
    private final String type;
    private final long id;
    /**
     * Weak so the request in flight does not pin the context; if it has been collected by reply
     * time, the event is skipped.
     */
    private final WeakReference<Context> contextRef;

    WendaDiggHandler(ArticleJsBridge bridge, String type, long id, Context context) {
        this.bridge = bridge;
        this.type = type;
        this.id = id;
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public void onResponse(Call<ActionResponse> call, Response<ActionResponse> response) {
        ActionResponse body = response != null ? response.body() : null;
        // A missing response or body, any error code other than 0, or a lost context returns
        // before any event is built.
        if (body == null || body.getErrorCode() != 0 || contextRef.get() == null) {
            return;
        }
        JSONObject event = new JSONObject();
        try {
            event.put("type", type);
            // The long id is sent as its decimal string, so 7 becomes "7".
            event.put("id", String.valueOf(id));
            event.put("status", 1);
        } catch (JSONException ignored) {
        }
        bridge.sendEvent("page_state_change", event);
    }

    /**
     * Failures are swallowed, so the page's digg state stays as it was.
     */
    @Override
    public void onFailure(Call<ActionResponse> call, Throwable t) {
    }
}
