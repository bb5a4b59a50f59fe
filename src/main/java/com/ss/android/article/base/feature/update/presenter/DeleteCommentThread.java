/*
 * Deletes an update, an update comment or a group comment on the server and reports the outcome as
 * message 10001 on the handler. run picks the endpoint from actionType, posts the id once (or up
 * to twice with retry), and fills a DeleteResult with the ids the server lists. The result is sent
 * on both success and failure, and errorCode stays 0 on success, so handlers must check it before
 * using the id lists.
 */
package com.ss.android.article.base.feature.update.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.Logger;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.http.legacy.message.NameValuePair;
import com.ss.android.newmedia.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteCommentThread extends JsonHelper {

    private final Context appContext;
    private final Handler handler;
    private long itemId;
    /**
     * Must be 4, 5 or 6; any other value makes run return without sending a message.
     */
    private int actionType;
    /**
     * Allows a second attempt, but only after an exception whose code AppUtil.isRetryCode accepts.
     * Example: retry true gives attempts i = 0 and 1; otherwise only i = 0 runs.
     */
    private final boolean retry;

    public DeleteCommentThread(Context context, Handler handler, long itemId, int actionType, boolean retry) {
        super("DeleteCommentThread");
        this.appContext = context == null ? null : context.getApplicationContext();
        this.handler = handler;
        this.itemId = itemId;
        this.actionType = actionType;
        this.retry = retry;
    }

    /**
     * Adds dongtai_id when it is positive. It adds a (reply_dongtai_id, dongtai_comment_id) pair
     * only when both are positive, so a response carrying just one of them adds no pair. A null
     * data object adds nothing.
     */
    private void parseIds(JSONObject json, DeleteResult result) throws JSONException {
        if (json != null) {
            try {
                long id = json.optLong("dongtai_id", 0);
                if (id > 0) {
                    result.dongtaiIds.add(id);
                }

                long parentId = json.optLong("dongtai_comment_id", 0);
                id = json.optLong("reply_dongtai_id", 0);
                if (id > 0 && parentId > 0) {
                    result.replyPairs.add(new Pair<Long, Long>(id, parentId));
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void run() {
        int errorCode = 18;
        DeleteResult result = new DeleteResult();
        result.itemId = itemId;
        result.type = actionType;

        UrlBuilder builder = new UrlBuilder();
        // 5 selects the group comment delete endpoint, 6 the comment delete endpoint and 4 the
        // update delete endpoint.
        if (this.actionType == 5) {
            builder.setBaseUrl(ApiUrls.dongtaiGroupCommentDeleteUrl);
        } else if (this.actionType == 6) {
            builder.setBaseUrl(ApiUrls.dongtaiCommentDeleteUrl);
        } else if (this.actionType == 4) {
            builder.setBaseUrl(ApiUrls.dongtaiDeleteUrl);
        } else {
            return;
        }
        builder.addLongParam("id", this.itemId);
        String url = builder.buildUrl();
        List<NameValuePair> pairs = builder.getParams();

        for (int i = 0; i < (this.retry ? 2 : 1); i++) {
            try {
                String content = NetworkUtils.requestPost(8 * 1024, url, pairs);
                if (content != null && content.length() != 0) {
                    JSONObject json = new JSONObject(content);
                    // getString throws when message is missing; that exception lands in the catch
                    // and is mapped through MediaUtils.getErrorCode.
                    String message = json.getString("message");
                    if ("success".equals(message)) {
                        JSONObject data = json.optJSONObject("data");
                        parseIds(data, result);
                        errorCode = 0;
                        break;
                    } else if ("error".equals(message)) {
                        errorCode = 18;
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            result.errorMessage = data.optString("name");
                        }
                    } else {
                        errorCode = 17;
                    }

                    Logger.d("snssdk", "update_delete error: " + content);
                } else {
                    errorCode = 18;
                }
                break;
            } catch (Throwable t) {
                errorCode = MediaUtils.getErrorCode(this.appContext, t);
                if (AppUtil.isRetryCode(errorCode)) {
                    continue;
                } else {
                    break;
                }
            }
        }

        if (handler != null) {
            Message msg = handler.obtainMessage(10001);
            // Both branches send the same result object. Only a failure overwrites errorCode, so a
            // success keeps the default 0.
            if (errorCode == 0) {
                msg.obj = result;
            } else {
                result.errorCode = errorCode;
                msg.obj = result;
            }
            handler.sendMessage(msg);
        }
    }

    public static class DeleteResult {

        public long itemId;
        public int type;
        public int errorCode;
        public String errorMessage;
        public List<Long> dongtaiIds = new ArrayList<Long>();
        /**
         * Each pair holds the reply's update id first and its parent comment id second.
         */
        public List<Pair<Long, Long>> replyPairs = new ArrayList<Pair<Long, Long>>();
    }

}
