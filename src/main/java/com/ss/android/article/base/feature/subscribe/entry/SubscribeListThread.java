/*
 * Loads the user's subscription card list from the local store, from the subscription list API, or
 * both. Each result is posted to the handler as MSG_ENTRY_LOAD_RESULT with the error code as arg1
 * and with arg2 1 for local or 2 for remote data. Each posted result is a fresh SubscribeListObj
 * copied from the constructor's request, with its own list. The local step runs first, and its
 * cursor becomes the remote request's version when the request has none.
 */
package com.ss.android.article.base.feature.subscribe.entry;

import android.content.Context;
import android.os.Handler;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.article.base.feature.subscribe.model.SubscribeEntry;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class SubscribeListThread extends JsonHelper {
    private final Context appContext;
    private final Handler handler;
    private SubscribeMessages.SubscribeListObj request;
    /**
     * Passed on to saveSubscribeList when the server's reply asks for a refresh.
     */
    protected final boolean forceRefresh;

    public SubscribeListThread(Context context, Handler handler, int from, int status, String cursor, boolean forceRefresh,
                               boolean fetchLocal, boolean fetchRemote, boolean fetchOnly) {
        super("SubscribeListThread");
        this.appContext = context.getApplicationContext();
        this.handler = handler;
        this.forceRefresh = forceRefresh;
        this.request = new SubscribeMessages.SubscribeListObj(from, status, cursor, fetchLocal, fetchRemote, fetchOnly);
    }

    /**
     * The error stays 18 for a null obj or an unusable reply and becomes 0 on any API success,
     * even when data is absent. Exceptions map through MediaUtils.getErrorCode. The list is saved
     * to the store only when the reply's refresh flag is true.
     */
    private int fetchSubscribeList(Context context, SubscribeMessages.SubscribeListObj obj) {
        int error = 18;
        if (obj != null) {
            try {
                UrlBuilder buildUrl = new UrlBuilder(ApiUrls.entrySubscriptionListUrl);
                // req_type is from capped at 1, so from 0 sends 0 and from 4 sends 1.
                buildUrl.addIntParam("req_type", obj.from <= 1 ? obj.from : 1);
                if (!StringUtils.isEmpty(obj.extra)) {
                    buildUrl.addStringParam("version", obj.extra);
                }
                if (obj.fetchOnly) {
                    buildUrl.addIntParam("has_tip_new", 1);
                }
                String requestGet = NetworkUtils.requestGet(204800, buildUrl.buildUrl());
                if (requestGet != null) {
                    if (requestGet.length() != 0) {
                        JSONObject jsonObject = new JSONObject(requestGet);
                        if (isApiSuccess(jsonObject)) {
                            JSONObject optJSONObject = jsonObject.optJSONObject("data");
                            if (optJSONObject != null) {
                                List parseSubscribeCards = SubscribeHelper.parseSubscribeCards(optJSONObject.optJSONArray("data"));
                                if (parseSubscribeCards != null) {
                                    obj.subscribeList.addAll(parseSubscribeCards);
                                }
                                obj.cursor = optJSONObject.optString("version");
                            }
                            obj.cursorChanged = optBoolean(optJSONObject, "tip_new", false);
                            obj.needsRefresh = optBoolean(optJSONObject, "refresh", false);
                            if (obj.needsRefresh) {
                                ArticleDataStore.getInstance(context).saveSubscribeList(obj.subscribeList,
                                        this.forceRefresh, obj.cursor);
                            }
                            error = 0;
                        }
                    }
                }
            } catch (Exception e) {
                error = MediaUtils.getErrorCode(context, e);
            }
        }
        return error;
    }

    protected int loadCachedList(Context context, SubscribeMessages.SubscribeListObj obj) {
        // The store fills the list and writes the saved cursor into this one-slot array; the
        // result is always 0.
        String[] cursor = new String[1];
        ArticleDataStore instance = ArticleDataStore.getInstance(context);
        List<SubscribeEntry> list = obj.subscribeList;
        instance.loadCachedEntries(list, cursor);
        obj.cursor = cursor[0];
        return 0;
    }

    @Override
    public void run() {
        String cursor = null;
        // From code 4 flushes the store before anything is read.
        if (this.request.from == 4) {
            ArticleDataStore.getInstance(this.appContext).flush();
        }
        if (this.request.fetchLocal) {
            SubscribeMessages.SubscribeListObj data = new SubscribeMessages.SubscribeListObj(this.request);
            data.subscribeList = new ArrayList();
            data.error = loadCachedList(this.appContext, data);
            data.isLocalData = true;
            cursor = data.cursor;
            this.handler.obtainMessage(SubscribeMessages.MSG_ENTRY_LOAD_RESULT, data.error, 1, data).sendToTarget();
        }
        if (this.request.fetchRemote) {
            SubscribeMessages.SubscribeListObj data = new SubscribeMessages.SubscribeListObj(this.request);
            // A version already on the request takes precedence; the local cursor only fills an
            // empty one.
            if (!StringUtils.isEmpty(cursor) && StringUtils.isEmpty(data.extra)) {
                data.extra = cursor;
            }
            if (NetworkUtils.isNetworkAvailable(this.appContext)) {
                data.subscribeList = new ArrayList();
                data.error = fetchSubscribeList(this.appContext, data);
                data.isLocalData = false;
                this.handler.obtainMessage(SubscribeMessages.MSG_ENTRY_LOAD_RESULT, data.error, 2, data).sendToTarget();
                return;
            }
            // Without a network no request is made, and code 12 is posted as the remote result.
            data.error = 12;
            this.handler.obtainMessage(SubscribeMessages.MSG_ENTRY_LOAD_RESULT, data.error, 2, data).sendToTarget();
        }
    }
}
