/*
 * Message item model that adds post, forum and comment ids and two open URLs to the base update
 * model. fromJson builds it from a response object, and extractFields reads the same keys that
 * toJson writes, so the two round-trip. MessageFragment tests type against the static ranges to
 * choose link parameters and click events.
 */
package com.ss.android.article.base.feature.message;

import android.util.Pair;

import com.ss.android.article.base.feature.update.model.BaseUpdateModel;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageModel extends BaseUpdateModel {
    public static final Pair<Integer, Integer> otherTypeRange = new Pair(Integer.valueOf(41), Integer.valueOf(100));
    /**
     * Bounds are inclusive; MessageFragment checks first <= type <= second.
     */
    public static final Pair<Integer, Integer> commentTypeRange = new Pair(Integer.valueOf(101), Integer.valueOf(110));
    public static final Pair<Integer, Integer> diggTypeRange = new Pair(Integer.valueOf(111), Integer.valueOf(120));
    public long dongtaiId;
    public long forumId;
    public long dongtaiCommentId;
    public String openUrl;
    public String extraOpenUrl;

    /**
     * Returns null for a null object or for an id that is missing or not positive, since optLong
     * yields 0 for a missing key.
     */
    public static MessageModel fromJson(JSONObject jSONObject) {
        if (jSONObject != null) {
            long id = jSONObject.optLong("id");
            if (id > 0) {
                MessageModel messageModel = new MessageModel(id);
                // extractFields here returns true in every case, so any positive id yields a
                // model.
                if (messageModel.extractFields(jSONObject)) {
                    return messageModel;
                }
            }
        }
        return null;
    }

    public MessageModel(long id) {
        super(id);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("id", this.id);
        jSONObject.put("type", this.type);
        jSONObject.put("content", this.content);
        if (this.user != null) {
            jSONObject.put("user", this.user.toJson());
        }
        jSONObject.put("dongtai_id", this.dongtaiId);
        jSONObject.put("forum_id", this.forumId);
        jSONObject.put("dongtai_comment_id", this.dongtaiCommentId);
        jSONObject.put("action_desc", this.actionDesc);
        jSONObject.put("open_url", this.openUrl);
        jSONObject.put("extra_open_url", this.extraOpenUrl);
        return jSONObject;
    }

    @Override
    public boolean extractFields(JSONObject jSONObject) {
        super.extractFields(jSONObject);
        this.dongtaiId = jSONObject.optLong("dongtai_id");
        this.forumId = jSONObject.optLong("forum_id");
        this.dongtaiCommentId = jSONObject.optLong("dongtai_comment_id");
        // optString gives an empty string for a missing key, which the fragment's isEmpty checks
        // treat as no URL.
        this.openUrl = jSONObject.optString("open_url");
        this.extraOpenUrl = jSONObject.optString("extra_open_url");
        return true;
    }
}
