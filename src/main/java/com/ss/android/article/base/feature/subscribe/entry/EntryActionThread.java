/*
 * Sends a subscribe or unsubscribe request for one entry. On success it updates that entry's
 * subscriber count and flag and saves the entry to the local ArticleDataStore. The constructor
 * marks the entry as loading and packs action code 1 (subscribe) or 2 (unsubscribe) with the entry
 * into an UpdateResult. run passes these to applySubscribeResult, which calls
 * sendSubscribeRequest, then posts MSG_ENTRY_UPDATE_RESULT to the handler with the error code as
 * arg1, 2 as arg2 and the UpdateResult as obj. setSource must be called before run for the source
 * parameter to be sent.
 */
package com.ss.android.article.base.feature.subscribe.entry;

import android.content.Context;
import android.os.Handler;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.article.common.share.entry.EntryItem;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;

import org.json.JSONObject;

class EntryActionThread extends JsonHelper {
    private final Context appContext;
    private final Handler handler;
    private SubscribeMessages.UpdateResult request;
    private String source;

    public EntryActionThread(Context context, Handler handler, EntryItem entryItem, boolean newSubscribe) {
        super("EntryActionThread");
        entryItem.mIsLoading = true;
        this.appContext = context.getApplicationContext();
        this.handler = handler;
        // 1 = subscribe, 2 = unsubscribe
        int i;
        if (newSubscribe) {
            i = 1;
        } else {
            i = 2;
        }
        this.request = new SubscribeMessages.UpdateResult(i, entryItem);
    }

    /**
     * The error stays 18 unless the reply is non-empty JSON that isApiSuccess accepts, which gives
     * 0. An exception is turned into a code by MediaUtils.getErrorCode. Action 2 posts to the
     * unlike URL, and every other value posts to the like URL.
     */
    protected int sendSubscribeRequest(Context context, EntryItem entryItem, int action) {
        int error = 18;
        try {
            UrlBuilder buildUrl = new UrlBuilder();
            buildUrl.addLongParam("media_id", entryItem.mId);
            if (!StringUtils.isEmpty(this.source)) {
                buildUrl.addStringParam("source", this.source);
            }
            String requestPost = NetworkUtils.requestPost(20480,
                    action == 2 ? ApiUrls.pgcUnlikeUrl : ApiUrls.pgcLikeUrl, buildUrl.getParams());
            if (requestPost != null && requestPost.length() != 0 && isApiSuccess(new JSONObject(requestPost))) {
                error = 0;
            }
        } catch (Exception e) {
            error = MediaUtils.getErrorCode(context, e);
        }
        return error;
    }

    public void setSource(String source) {
        this.source = source;
    }

    protected int applySubscribeResult(Context context, EntryItem entryItem, int action) {
        int error = sendSubscribeRequest(context, entryItem, action);
        if (error == 0) {
            if (action == 1) {
                entryItem.mSubscribeCount++;
            } else {
                // Unsubscribe clamps at zero, so a count of 0 stays 0 instead of becoming -1.
                entryItem.mSubscribeCount = Math.max(0, entryItem.mSubscribeCount - 1);
            }
            boolean subscribed;
            entryItem.setSubscribed(action == 1);
            ArticleDataStore instance = ArticleDataStore.getInstance(context);
            if (action == 1) {
                subscribed = true;
            } else {
                subscribed = false;
            }
            instance.saveEntry(entryItem, subscribed);
        }
        return error;
    }

    @Override
    public void run() {
        this.request.errorCode = applySubscribeResult(this.appContext, this.request.entryItem, this.request.from);
        this.handler.obtainMessage(SubscribeMessages.MSG_ENTRY_UPDATE_RESULT, this.request.errorCode, 2, this.request).sendToTarget();
    }
}
