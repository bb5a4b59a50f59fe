/*
 * Posts a comment or a repost to the post_comment endpoint and turns the reply into either an
 * ActionRecord or an error code. Callers build the task with its fixed fields and may call
 * setSourceId, setForward and setRecommendToFans. These setters must come before run, because run
 * reads those fields once while it builds the request. When an Article is given, its group and
 * item ids take precedence over the groupId and itemId passed alongside it.
 */
package com.ss.android.action.comment.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.action.comment.model.ActionRecord;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;

import org.json.JSONObject;

import java.util.List;

/**
 * Posts a comment (or, in share mode, a repost) on its own thread. The handler gets 1009 with the
 * posted ActionRecord on success, or 1010 with the error code in arg1.
 */
public class ShareTask extends JsonHelper {
    public static final String POST_COMMENT_URL = ApiUrls.apiUrl("/2/data/post_comment/");

    private final Context context;
    private final Handler handler;
    private final List<String> platforms;
    private final String text;
    private final Article item;
    private final long groupId;
    private final String from;
    private final boolean shareMode;
    private final int replyType;
    private final long itemId;
    /**
     * Zero or a negative value means no source_id parameter is sent.
     */
    private long sourceId;
    /**
     * -1 means unset; forward_type and forward_id are each sent only when setForward gave a value
     * above -1.
     */
    private int forwardType = -1;
    private long forwardId = -1L;
    private boolean recommendToFans;

    public ShareTask(Context context, Handler handler, List<String> platforms, String text, Article item,
                     long groupId, String from, boolean shareMode, int replyType, long itemId) {
        super("ShareTask");
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.platforms = platforms;
        this.text = text;
        this.item = item;
        this.groupId = groupId;
        this.from = from;
        this.shareMode = shareMode;
        this.replyType = replyType;
        this.itemId = itemId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public void setForward(int forwardType, long forwardId) {
        this.forwardType = forwardType;
        this.forwardId = forwardId;
    }

    public void setRecommendToFans(boolean recommendToFans) {
        this.recommendToFans = recommendToFans;
    }

    @Override
    public void run() {
        // 18 is the default and is kept when the body is empty, or when a reply without data
        // fails.
        int errorCode = 18;
        ActionRecord posted = null;
        try {
            UrlBuilder builder = new UrlBuilder();
            // The group id that is actually sent is kept so it can fill in the parsed record
            // below.
            long group = item != null ? item.groupId : groupId;
            builder.addLongParam("group_id", group);
            builder.addLongParam("item_id", item != null ? item.itemId : itemId);
            if (item != null) {
                builder.addIntParam("aggr_type", item.aggrType);
            }
            builder.addStringParam("text", text);
            builder.addStringParam("from", from);
            // is_share, reply_type and recommend_to_fans are always sent; the two flags are sent
            // as 1 or 0.
            builder.addIntParam("is_share", shareMode ? 1 : 0);
            builder.addIntParam("reply_type", replyType);
            if (sourceId > 0) {
                builder.addLongParam("source_id", sourceId);
            }
            if (forwardType > -1) {
                builder.addIntParam("forward_type", forwardType);
            }
            if (forwardId > -1) {
                builder.addLongParam("forward_id", forwardId);
            }
            builder.addIntParam("recommend_to_fans", recommendToFans ? 1 : 0);
            // Platforms go as one comma-joined value, so [a, b] becomes "a,b"; a null or empty
            // list sends no platform parameter.
            if (platforms != null && !platforms.isEmpty()) {
                builder.addStringParam("platform", TextUtils.join(",", platforms));
            }
            String response = NetworkUtils.requestPost(20480, POST_COMMENT_URL, builder.getParams());
            if (!StringUtils.isEmpty(response)) {
                JSONObject json = new JSONObject(response);
                JSONObject data = json.optJSONObject("data");
                // Success needs both the message "success" and a data object. A success message
                // without data falls through both branches and keeps code 18.
                if ("success".equals(json.optString("message")) && data != null) {
                    posted = new ActionRecord();
                    posted.parseJson(data);
                    // If the reply's data has no positive group_id, the record takes the posted
                    // group. For example, data without group_id and item.groupId 42 gives
                    // posted.groupId 42.
                    if (posted.groupId <= 0) {
                        posted.groupId = group;
                    }
                } else if (data != null) {
                    // A failed reply with data but no error_code still yields 18.
                    errorCode = data.optInt("error_code", 18);
                }
            }
        } catch (Throwable t) {
            // Network, JSON and any other throwables are turned into a code by MediaUtils from the
            // context and the Throwable.
            errorCode = MediaUtils.getErrorCode(context, t);
        }
        if (handler != null) {
            // On failure the error code travels in arg1 and arg2 is 0.
            Message msg = posted != null ? handler.obtainMessage(1009, posted)
                    : handler.obtainMessage(1010, errorCode, 0);
            handler.sendMessage(msg);
        }
    }
}
