package com.ss.android.action.comment.model;

import com.ss.android.account.AccountManager2;
import com.ss.android.account.model.SpipeUser;
import com.ss.android.article.common.module.LinkInfo;
import com.ss.android.image.model.ImageInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One comment (or reply) on an item: who wrote it, its text, counts and the viewer's digg state.
 * The same record is the comment list cell, the feed's embedded comment and the result of a post.
 */
public class ActionRecord {
    public long id;
    public long commentId;
    public long itemId;
    public long groupId;
    public long userId;
    public String userName;
    public String avatarUrl;
    public String text;
    public String richContent;
    public long createTime;
    public long time;
    public String timeText;
    public int diggCount;
    public int buryCount;
    public int replyCount;
    public boolean userDigg;
    public boolean userBury;
    public boolean fromFriend;
    public boolean userVerified;
    public boolean verified;
    public String verifiedReason;
    public int authorType;
    public String mediaAuthorName;
    public String mediaId;
    public String mediaName;
    public String mediaUrl;
    public String mediaInfoJson;
    public String openUrl;
    public String userHomeUrl;
    public String expiredPlatforms;
    public SpipeUser user;
    public LinkInfo forumInfo;
    public com.ss.android.model.LinkInfo forumLink;
    public List<ActionRecord> replyList;
    public List<ImageInfo> imageList;

    /**
     * Reads a comment object of the comment list or of a post answer. "id" and "comment_id" name
     * the same comment; the record's itemId is the comment id too, so list cells of one comment
     * compare equal.
     */
    public void parseJson(JSONObject json) throws JSONException {
        id = json.optLong("id", json.optLong("comment_id"));
        commentId = id;
        itemId = id;
        groupId = json.optLong("group_id");
        userId = json.optLong("user_id");
        userName = json.optString("user_name", json.optString("screen_name"));
        avatarUrl = json.optString("avatar_url");
        text = json.optString("text");
        richContent = json.optString("content_rich_span", null);
        createTime = json.optLong("create_time");
        time = createTime;
        diggCount = json.optInt("digg_count");
        buryCount = json.optInt("bury_count");
        replyCount = json.optInt("reply_count");
        userDigg = json.optInt("user_digg") > 0;
        userBury = json.optInt("user_bury") > 0;
        userVerified = json.optBoolean("user_verified");
        verified = userVerified;
        verifiedReason = json.optString("verified_reason");
        authorType = json.optInt("author_type");
        openUrl = json.optString("open_url");
        userHomeUrl = json.optString("user_home_url");
        user = new SpipeUser(userId);
        user.setIsBlocked(json.optBoolean("is_blocked"));
        user.setIsBlocking(json.optBoolean("is_blocking"));
        JSONObject forum = json.optJSONObject("forum_info");
        if (forum != null) {
            forumInfo = new LinkInfo();
            forumInfo.parseJson(forum);
        }
        forumLink = com.ss.android.model.LinkInfo.fromJson(json.optJSONObject("forum_link"));
        JSONObject mediaInfo = json.optJSONObject("media_info");
        if (mediaInfo != null) {
            mediaInfoJson = mediaInfo.toString();
            mediaName = mediaInfo.optString("name");
            mediaId = mediaInfo.optString("media_id");
            mediaAuthorName = mediaName;
        }
        JSONArray replies = json.optJSONArray("reply_list");
        if (replies != null) {
            replyList = new ArrayList<ActionRecord>();
            for (int i = 0; i < replies.length(); i++) {
                JSONObject replyJson = replies.optJSONObject(i);
                if (replyJson != null) {
                    ActionRecord reply = new ActionRecord();
                    reply.parseJson(replyJson);
                    replyList.add(reply);
                }
            }
        }
    }

    /**
     * The text a repost appends after the user's own words: "//@name: text".
     */
    public String toShareText(AccountManager2 account) {
        return "//@" + userName + ": " + text;
    }
}
