package com.ss.android.model;

import org.json.JSONObject;

/**
 * The common part of every item the user can act on (article, essay): its ids (from
 * {@link FeedItemRef}), its counts and the current user's digg, bury, favorite and like state.
 */
public class BaseItem extends FeedItemRef {

    public final ItemType itemType;

    public int diggCount;
    public int buryCount;
    public int repinCount;
    public int commentCount;
    public int likeCount;

    public boolean userDigg;
    public boolean userBury;
    public boolean userRepin;
    public boolean userLike;
    public long userRepinTime;

    public boolean userDislike;
    public boolean banComment;
    public boolean deleted;
    public String shareUrl;

    public long behotTime;
    public long readTimestamp;
    public long impressionTimestamp;

    public BaseItem(ItemType itemType, long groupId, long itemId, int aggrType) {
        super(groupId, itemId, aggrType);
        this.itemType = itemType;
    }

    public ItemType getItemType() {
        return itemType;
    }

    /** The key items are cached under: by item id when there is one, else by group id. */
    public String getItemKey() {
        return itemId > 0 ? "i_" + itemId : "g_" + groupId;
    }

    /** Reads the counts and the user's state; keys the json lacks leave their fields as they are. */
    public void parseFields(JSONObject json) {
        if (json == null) {
            return;
        }
        if (json.has("item_id")) {
            itemId = json.optLong("item_id", itemId);
        }
        if (json.has("aggr_type")) {
            aggrType = json.optInt("aggr_type", aggrType);
        }
        diggCount = json.optInt("digg_count", diggCount);
        buryCount = json.optInt("bury_count", buryCount);
        repinCount = json.optInt("repin_count", repinCount);
        commentCount = json.optInt("comment_count", commentCount);
        if (json.has("user_digg")) {
            userDigg = json.optInt("user_digg") > 0;
        }
        if (json.has("user_bury")) {
            userBury = json.optInt("user_bury") > 0;
        }
        if (json.has("user_repin")) {
            userRepin = json.optInt("user_repin") > 0;
        }
        userRepinTime = json.optLong("user_repin_time", userRepinTime);
        behotTime = json.optLong("behot_time", behotTime);
        if (json.has("share_url")) {
            shareUrl = json.optString("share_url");
        }
        if (json.optBoolean("delete", false)) {
            deleted = true;
        }
    }

    /** Takes over another copy's counts and user state; an item once deleted stays deleted. */
    public void copyFromBase(BaseItem other) {
        if (other == null || other == this) {
            return;
        }
        itemId = other.itemId;
        aggrType = other.aggrType;
        diggCount = other.diggCount;
        buryCount = other.buryCount;
        repinCount = other.repinCount;
        commentCount = other.commentCount;
        userDigg = other.userDigg;
        userBury = other.userBury;
        userRepin = other.userRepin;
        userRepinTime = other.userRepinTime;
        if (other.shareUrl != null) {
            shareUrl = other.shareUrl;
        }
        if (other.behotTime > behotTime) {
            behotTime = other.behotTime;
        }
        if (other.readTimestamp > readTimestamp) {
            readTimestamp = other.readTimestamp;
        }
        deleted = deleted || other.deleted;
    }
}
