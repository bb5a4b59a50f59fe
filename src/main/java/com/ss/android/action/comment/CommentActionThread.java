/*
 * Sends one comment action to the comment_action endpoint and reports the outcome to an optional
 * handler. All the work happens in run: it puts the action, the comment id and the group ids into
 * a UrlBuilder and posts them. Only a JSON reply whose message equals "success" counts as success.
 */
package com.ss.android.action.comment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.action.comment.model.ActionRecord;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;

import org.json.JSONObject;

/**
 * Sends one action ("digg", "bury" ...) on a comment from its own thread. The optional handler gets
 * 1005 on success or 1006 on failure, with the comment as msg.obj.
 */
public class CommentActionThread extends JsonHelper {
    public static final String COMMENT_ACTION_URL = ApiUrls.apiUrl("/2/data/comment_action/");

    private final Context context;
    private final Handler handler;
    private final String action;
    private final ActionRecord comment;
    private final Article group;

    public CommentActionThread(Context context, Handler handler, String action, ActionRecord comment, Article group) {
        super("CommentActionThread");
        // Holds the application context rather than the caller's context, such as an activity, for
        // as long as the task lives.
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.action = action;
        this.comment = comment;
        this.group = group;
    }

    @Override
    public void run() {
        boolean success = false;
        try {
            UrlBuilder builder = new UrlBuilder();
            builder.addStringParam("action", action);
            builder.addLongParam("comment_id", comment.id);
            // When an article is given, its group id is used and item_id is added; otherwise the
            // comment's own groupId is sent and item_id is omitted.
            builder.addLongParam("group_id", group != null ? group.groupId : comment.groupId);
            if (group != null) {
                builder.addLongParam("item_id", group.itemId);
            }
            String response = NetworkUtils.requestPost(20480, COMMENT_ACTION_URL, builder.getParams());
            // An empty body, a missing message or any other message counts as failure; a body that
            // is not JSON throws and lands in the catch below.
            success = !StringUtils.isEmpty(response)
                    && "success".equals(new JSONObject(response).optString("message"));
        } catch (Throwable t) {
            // Every Throwable, errors included, becomes a failure message instead of escaping run.
            success = false;
        }
        // Without a handler the result is dropped; the message carries the same comment instance
        // that was passed in.
        if (handler != null) {
            Message msg = handler.obtainMessage(success ? 1005 : 1006, comment);
            handler.sendMessage(msg);
        }
    }
}
