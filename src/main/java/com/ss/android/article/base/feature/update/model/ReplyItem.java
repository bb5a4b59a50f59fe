/*
 * Reads and writes one comment of an update thread. parse turns server JSON into an instance and
 * parses both users through ReplyDraft.parse. toJson writes the same keys back, nesting each
 * user's own toJson.
 */
package com.ss.android.article.base.feature.update.model;

import com.ss.android.common.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One comment in an update's thread: its author, the user it replies to, its text, time (seconds)
 * and diggs.
 */
public class ReplyItem {
    public final long id;
    public ReplyDraft user;
    public ReplyDraft replyToUser;
    public String content;
    public long createTime;
    public int diggCount;
    public boolean userDigg;

    public ReplyItem(long id) {
        this.id = id;
    }

    /**
     * Null for a missing object or an id that is not positive.
     */
    public static ReplyItem parse(JSONObject json) {
        // optLong returns 0 for a missing or non-numeric id, so those comments give null, as
        // negative ids do.
        if (json == null || json.optLong("id") <= 0) {
            return null;
        }
        ReplyItem reply = new ReplyItem(json.optLong("id"));
        // The author is parsed with the relation flags and the replied-to user without them.
        // Either one is null when its object is missing or its user_id is not positive.
        reply.user = ReplyDraft.parse(json.optJSONObject("user"), true);
        reply.replyToUser = ReplyDraft.parse(json.optJSONObject("reply_user"), false);
        reply.content = json.optString("content");
        reply.createTime = json.optLong("create_time");
        reply.diggCount = json.optInt("digg_count");
        reply.userDigg = JsonHelper.optBoolean(json, "user_digg", false);
        return reply;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        // A null user is left out of the JSON instead of written as null.
        if (user != null) {
            json.put("user", user.toJson());
        }
        if (replyToUser != null) {
            json.put("reply_user", replyToUser.toJson());
        }
        json.put("content", content);
        json.put("create_time", createTime);
        json.put("digg_count", diggCount);
        // user_digg is written as the number 1 or 0, not as a JSON boolean.
        json.put("user_digg", userDigg ? 1 : 0);
        return json;
    }
}
