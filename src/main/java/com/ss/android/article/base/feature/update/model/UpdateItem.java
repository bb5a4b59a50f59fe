package com.ss.android.article.base.feature.update.model;

import com.ss.android.action.comment.model.ActionRecord;
import com.ss.android.common.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An update ("dongtai"): a user's post or comment with its counts, the reader's digg, the users
 * who dug it and the first comments of its thread. modified marks a local change (a digg or a
 * reply) the opener should know about.
 */
public class UpdateItem extends BaseUpdateModel {
    public String title;
    public String sourceDesc;
    public int diggCount;
    public int commentCount;
    public int forwardCount;
    public int guestDiggCount;
    public boolean userDigg;
    public boolean modified;
    public List<ReplyItem> comments = new ArrayList<ReplyItem>();
    public List<ReplyDraft> diggUsers = new ArrayList<ReplyDraft>();

    public UpdateItem(long id) {
        super(id);
    }

    /**
     * Null for a missing object or an id that is not positive.
     */
    public static UpdateItem parse(JSONObject json) {
        if (json == null || json.optLong("id") <= 0) {
            return null;
        }
        UpdateItem item = new UpdateItem(json.optLong("id"));
        item.extractFields(json);
        return item;
    }

    /**
     * An article comment shown as an update (detail source 5): the update's own id is learned
     * when its detail loads, so the item has id 0.
     */
    public static UpdateItem fromComment(ActionRecord comment) {
        if (comment == null) {
            return null;
        }
        UpdateItem item = new UpdateItem(0);
        if (comment.userId > 0) {
            item.user = new ReplyDraft(comment.userId);
            item.user.name = comment.userName;
            item.user.avatarUrl = comment.avatarUrl;
            item.user.isVerified = comment.userVerified;
        }
        item.content = comment.text;
        item.createTime = comment.createTime;
        item.diggCount = comment.diggCount;
        item.userDigg = comment.userDigg;
        item.commentCount = comment.replyCount;
        return item;
    }

    @Override
    public boolean extractFields(JSONObject json) {
        if (!super.extractFields(json)) {
            return false;
        }
        title = json.optString("title");
        sourceDesc = json.optString("source_desc");
        diggCount = json.optInt("digg_count");
        commentCount = json.optInt("comment_count");
        forwardCount = json.optInt("forward_count");
        userDigg = JsonHelper.optBoolean(json, "user_digg", false);
        JSONArray array = json.optJSONArray("comments");
        comments.clear();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ReplyItem reply = ReplyItem.parse(array.optJSONObject(i));
                if (reply != null) {
                    comments.add(reply);
                }
            }
        }
        array = json.optJSONArray("digg_list");
        diggUsers.clear();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ReplyDraft user = ReplyDraft.parse(array.optJSONObject(i), false);
                if (user != null) {
                    diggUsers.add(user);
                }
            }
        }
        return true;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("title", title);
        json.put("source_desc", sourceDesc);
        json.put("digg_count", diggCount);
        json.put("comment_count", commentCount);
        json.put("forward_count", forwardCount);
        json.put("user_digg", userDigg ? 1 : 0);
        JSONArray array = new JSONArray();
        for (ReplyItem reply : comments) {
            array.put(reply.toJson());
        }
        json.put("comments", array);
        array = new JSONArray();
        for (ReplyDraft user : diggUsers) {
            array.put(user.toJson());
        }
        json.put("digg_list", array);
        return json;
    }

    public long getUpdateItemId() {
        return id;
    }

    /**
     * The key of the update's counts in the app's update stat map.
     */
    public Long getItemKey() {
        return id;
    }

    /**
     * A reply the reader posted: first in the thread, one more comment.
     */
    public void addReply(ReplyItem reply) {
        if (reply != null) {
            comments.add(0, reply);
            commentCount++;
            modified = true;
        }
    }

    /**
     * The reader dug the update: one more digg, the reader first among the diggers.
     */
    public void addDiggUser(ReplyDraft user) {
        if (user != null) {
            diggUsers.add(0, user);
        }
        diggCount++;
        userDigg = true;
        modified = true;
    }

    /**
     * Takes a newer copy's content and counts; the reader's digg stays once made.
     */
    public void mergeFrom(UpdateItem other) {
        if (other == null || other == this) {
            return;
        }
        if (other.user != null) {
            user = other.user;
        }
        content = other.content;
        title = other.title;
        sourceDesc = other.sourceDesc;
        createTime = other.createTime;
        diggCount = other.diggCount;
        commentCount = other.commentCount;
        forwardCount = other.forwardCount;
        userDigg = userDigg || other.userDigg;
        if (!other.comments.isEmpty()) {
            comments = new ArrayList<ReplyItem>(other.comments);
        }
        diggUsers = new ArrayList<ReplyDraft>(other.diggUsers);
    }
}
