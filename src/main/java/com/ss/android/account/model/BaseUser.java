/*
 * Models a user's follow and block relation to the current account. The relation can be read from
 * JSON, merged from another copy of the user, and written back to JSON. The four relation flags
 * and a parsed flag live in a RelationStatus taken from a static map keyed by user id, so BaseUser
 * objects built for the same id can read and write the same flags. Each extract method changes a
 * flag only when its key is present, so a partial JSON object leaves the other flags as they were.
 * The user id, as a string, serves as the dedup key.
 */
package com.ss.android.account.model;

import com.bytedance.common.utility.collection.WeakValueMap;
import com.ss.android.common.JsonHelper;
import com.ss.android.newmedia.adbrowser.DedupItem;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseUser implements DedupItem {

    /**
     * Obtained from RelationStatus.forUser in the constructor, so it is the status registered for
     * mUserId at that moment, not a private copy.
     */
    protected final RelationStatus mStatus;
    public final long mUserId;
    public long mMessageUserId = 0;
    public int mReasonType = 0;
    /**
     * Decimal user id for ids of zero or more, otherwise the empty string; returned as the dedup
     * key.
     */
    private final String mKey;

    public boolean mIsLoading;

    public static class RelationStatus {
        boolean followed;
        boolean parsed;
        boolean following;
        boolean blocked;
        boolean blocking;
        final long userId;

        /**
         * Shared by every BaseUser; forUser is the only shown path that reads or fills it.
         */
        protected static WeakValueMap<Long, RelationStatus> cache = new WeakValueMap<Long, RelationStatus>();

        private RelationStatus(long userId) {
            this.userId = userId;
        }

        // Returns the shared status of the user, creating it on first use
        public static synchronized RelationStatus forUser(long userId) {
            RelationStatus status = cache.get(Long.valueOf(userId));
            // The whole lookup-then-insert runs under the class lock, so two threads asking for
            // the same new id get one status object, not two.
            if (status == null) {
                status = new RelationStatus(userId);
                cache.put(Long.valueOf(userId), status);
            }
            return status;
        }

        public void setFollowing(boolean value) {
            following = value;
        }

        public boolean isFollowing() {
            return following;
        }

        public void setFollowed(boolean value) {
            followed = value;
        }

        public boolean isFollowed() {
            return followed;
        }

        public void setBlocking(boolean value) {
            blocking = value;
        }

        public boolean isBlocking() {
            return blocking;
        }

        public void setBlocked(boolean value) {
            blocked = value;
        }

        public boolean isBlocked() {
            return blocked;
        }

        public void setParsed(boolean value) {
            parsed = value;
        }

        public boolean isParsed() {
            return parsed;
        }
    }

    public boolean isFollowed() {
        return mStatus.isFollowed();
    }

    public void setIsFollowed(boolean value) {
        mStatus.setFollowed(value);
    }

    public boolean isParsed() {
        return mStatus.isParsed();
    }

    public void setIsParsed(boolean value) {
        mStatus.setParsed(value);
    }

    public boolean isFollowing() {
        return mStatus.isFollowing();
    }

    public void setIsFollowing(boolean value) {
        mStatus.setFollowing(value);
    }

    public boolean isBlocked() {
        return mStatus.isBlocked();
    }

    public void setIsBlocked(boolean value) {
        mStatus.setBlocked(value);
    }

    public boolean isBlocking() {
        return mStatus.isBlocking();
    }

    public void setIsBlocking(boolean value) {
        mStatus.setBlocking(value);
    }

    /**
     * True when either direction of blocking is set, for example when isBlocking is true and
     * isBlocked is false.
     */
    public boolean hasBlockRelation() {
        return mStatus.isBlocked() || mStatus.isBlocking();
    }

    public BaseUser(long userId) {
        mUserId = userId;
        // For example, id 42 gives the key "42", and id -1 gives an empty key.
        mKey = userId >= 0 ? String.valueOf(userId) : "";
        mIsLoading = false;

        // Looks up the shared status last, after the key is set; a later BaseUser for the same id
        // that finds this status changes flags seen here too.
        mStatus = RelationStatus.forUser(userId);
    }

    @Override
    public boolean skipDedup() {
        return false;
    }

    /**
     * When is_following is absent, the flag keeps its current value. When it is present but not a
     * boolean, JsonHelper is asked with false as the default.
     */
    public void extractIsFollowing(JSONObject jo) {
        if (jo != null && jo.has("is_following")) {
            setIsFollowing(JsonHelper.optBoolean(jo, "is_following", false));
        }
    }

    public void extractIsFollowed(JSONObject jo) {
        if (jo != null && jo.has("is_followed")) {
            setIsFollowed(JsonHelper.optBoolean(jo, "is_followed", false));
        }
    }

    public void extractIsBlocking(JSONObject jo) {
        if (jo != null && jo.has("is_blocking")) {
            setIsBlocking(JsonHelper.optBoolean(jo, "is_blocking", false));
        }
    }

    public void extractIsBlocked(JSONObject jo) {
        if (jo != null && jo.has("is_blocked")) {
            setIsBlocked(JsonHelper.optBoolean(jo, "is_blocked", false));
        }
    }

    public void extractMessageUserId(JSONObject jo) {
        if (jo != null && jo.has("message_user_id")) {
            mMessageUserId = jo.optLong("message_user_id");
        }
    }

    /**
     * Returns false only for a null object. Otherwise it applies each present key among the four
     * flags and message_user_id, then returns true.
     */
    public boolean extractFields(JSONObject jo) {
        if (jo == null) {
            return false;
        }
        extractIsFollowed(jo);
        extractIsBlocking(jo);
        extractIsFollowing(jo);
        extractIsBlocked(jo);
        extractMessageUserId(jo);
        return true;
    }

    /**
     * Copies all four relation flags unconditionally, so false values in other overwrite true ones
     * here. A null other changes nothing.
     */
    public void updateFields(BaseUser other) {
        if (other != null) {
            setIsBlocked(other.isBlocked());
            setIsBlocking(other.isBlocking());
            setIsFollowed(other.isFollowed());
            setIsFollowing(other.isFollowing());

            // Only a positive id replaces the current one; 0, which is both the field default and
            // what a user never given an id holds, leaves mMessageUserId untouched.
            if (other.mMessageUserId > 0)
                mMessageUserId = other.mMessageUserId;
        }
    }

    /**
     * Writes the same keys the extract methods read, so extractFields(toJson()) restores these
     * flags and the message user id. The user id itself and the parsed flag are not written.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("is_following", isFollowing());
        jo.put("is_followed", isFollowed());
        jo.put("is_blocking", isBlocking());
        jo.put("is_blocked", isBlocked());
        jo.put("message_user_id", mMessageUserId);
        return jo;
    }

    @Override
    public String getItemKey() {
        return mKey;
    }
}
