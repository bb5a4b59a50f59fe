/*
 * Reads and writes a user from update JSON. parse builds an instance only for a positive user_id,
 * then fills the profile fields, role and badge images. On request it also passes the same JSON to
 * BaseUser.extractFields. toJson starts from BaseUser's JSON and adds the profile fields back
 * under the keys parse reads; the role and badges are not written back.
 */
package com.ss.android.article.base.feature.update.model;

import com.ss.android.account.model.BaseUser;
import com.ss.android.article.common.model.UserRole;
import com.ss.android.common.JsonHelper;
import com.ss.android.image.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user as the update screens show one: the author of an update, of a comment or of a message,
 * a digger, or the user a reply goes to.
 */
public class ReplyDraft extends BaseUser {
    /**
     * The id is kept in a final field of its own, next to the one given to BaseUser.
     */
    public final long userId;
    public String name;
    public String avatarUrl;
    public String userAuthInfo;
    public String verifiedContent;
    public boolean isVerified;
    public boolean isVip;
    public int userType;
    public UserRole userRole;
    public List<ImageInfo> badgeList = new ArrayList<ImageInfo>();

    public ReplyDraft(long userId) {
        super(userId);
        this.userId = userId;
    }

    /**
     * Null for a missing object or a user without a positive "user_id". withRelation also reads
     * the follow/block flags.
     */
    public static ReplyDraft parse(JSONObject json, boolean withRelation) {
        if (json == null) {
            return null;
        }
        long userId = json.optLong("user_id");
        // optLong returns 0 for a missing or non-numeric user_id, so such users, like negative
        // ids, come back as null. Callers such as ReplyItem then leave their user field null.
        if (userId <= 0) {
            return null;
        }
        ReplyDraft user = new ReplyDraft(userId);
        user.name = json.optString("name");
        user.avatarUrl = json.optString("avatar_url");
        user.userAuthInfo = json.optString("user_auth_info");
        user.verifiedContent = json.optString("verified_content");
        user.isVerified = JsonHelper.optBoolean(json, "user_verified", false);
        user.isVip = JsonHelper.optBoolean(json, "is_vip", false);
        user.userType = json.optInt("user_type");
        user.userRole = UserRole.parse(json.optJSONObject("user_role"));
        JSONArray badges = json.optJSONArray("badge_list");
        // Without a badge_list, the empty list from the field initializer stays.
        if (badges != null) {
            // If the badge array fails to parse, the list assigned so far is kept.
            try {
                user.badgeList = ImageInfo.parseImageList(badges, false);
            } catch (JSONException e) {
                // shown without badges
            }
        }
        if (withRelation) {
            // BaseUser.extractFields reads the relation flags from the same object; ReplyItem asks
            // for this on the author but not on reply_user.
            user.extractFields(json);
        }
        return user;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // The base JSON comes first, so the keys below overwrite any key of the same name that
        // BaseUser wrote.
        JSONObject json = super.toJson();
        json.put("user_id", userId);
        json.put("name", name);
        json.put("avatar_url", avatarUrl);
        json.put("user_auth_info", userAuthInfo);
        json.put("verified_content", verifiedContent);
        json.put("user_verified", isVerified);
        json.put("is_vip", isVip);
        json.put("user_type", userType);
        return json;
    }
}
