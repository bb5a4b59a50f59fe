package com.ss.android.article.base.feature.update.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the update lists hold: an update, or a message about one. create_time is in seconds; the
 * cursor orders the list pages.
 */
public class BaseUpdateModel {
    public final long id;
    public int type;
    public String content;
    public ReplyDraft user;
    public String actionDesc;
    public long createTime;
    public long cursor;
    public long fetchTime;
    /**
     * The update a message is about (its id, content and user), null when it has none.
     */
    public JSONObject target;

    public BaseUpdateModel(long id) {
        this.id = id;
    }

    public boolean extractFields(JSONObject json) {
        if (json == null) {
            return false;
        }
        type = json.optInt("type");
        content = json.optString("content");
        user = ReplyDraft.parse(json.optJSONObject("user"), true);
        actionDesc = json.optString("action_desc");
        createTime = json.optLong("create_time");
        cursor = json.optLong("cursor", createTime);
        target = json.optJSONObject("target");
        return true;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("type", type);
        json.put("content", content);
        if (user != null) {
            json.put("user", user.toJson());
        }
        json.put("action_desc", actionDesc);
        json.put("create_time", createTime);
        json.put("cursor", cursor);
        if (target != null) {
            json.put("target", target);
        }
        return json;
    }
}
