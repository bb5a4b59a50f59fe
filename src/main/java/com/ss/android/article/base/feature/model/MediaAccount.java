/*
 * A media account parsed from JSON and paired with an EntryItem obtained for its id. The EntryItem
 * holds the subscription and loading state that isSubscribed and isLoading read. parse builds the
 * account, then copies the subscription flag and any non-empty display fields into the entry item.
 * Accounts compare by mediaId for equality and order by sortKey from highest to lowest.
 */
package com.ss.android.article.base.feature.model;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.common.share.entry.EntryItem;
import com.ss.android.common.JsonHelper;

import org.json.JSONObject;

public class MediaAccount implements Comparable {
    public long mediaId;
    public String name;
    public String avatarUrl;
    public String openUrl;
    public String description;

    public final EntryItem entryItem;

    // sort key
    public long sortKey;

    public boolean userVerified;

    public MediaAccount(long id) {
        mediaId = id;
        // Obtained once per instance and never replaced, so the subscription queries below always
        // read the same object.
        entryItem = EntryItem.obtain(id);
    }

    public boolean isLoading() {
        return entryItem.mIsLoading;
    }

    public boolean isSubscribed() {
        return entryItem.isSubscribed();
    }

    public void onTextUpdate(String s) {
    }

    /**
     * Returns null for a null object or a media_id of zero or less. For example, {"media_id": 0}
     * gives null.
     */
    public static MediaAccount parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        if (jsonObject.optLong("media_id") <= 0) {
            return null;
        }
        MediaAccount mediaAccount = new MediaAccount(jsonObject.optLong("media_id"));

        mediaAccount.avatarUrl = jsonObject.optString("avatar_url");
        mediaAccount.name = jsonObject.optString("name");
        mediaAccount.openUrl = jsonObject.optString("open_url");
        mediaAccount.description = jsonObject.optString("description");
        mediaAccount.userVerified = jsonObject.optBoolean("user_verified");
        // The key is read spelled "subcribed". The entry item is updated only when that key
        // exists, so an absent key leaves its subscription state as it was.
        if (jsonObject.has("subcribed") && mediaAccount.entryItem != null) {
            boolean isSubscribed = JsonHelper.optBoolean(jsonObject, "subcribed", false);
            // Runs after name, avatar and description are set, so those values can be copied into
            // the entry item.
            mediaAccount.updateEntryItem(isSubscribed);
        }

        return mediaAccount;
    }

    public String getKey() {
        return "";
    }

    /**
     * Empty strings are skipped, so the entry item's existing name, icon and description are kept
     * rather than blanked.
     */
    private void updateEntryItem(boolean isSubscribe) {
        entryItem.setSubscribed(isSubscribe);
        entryItem.mType = 1;
        if (!StringUtils.isEmpty(name)) {
            entryItem.mName = name;
        }
        if (!StringUtils.isEmpty(avatarUrl)) {
            entryItem.mIconUrl = avatarUrl;
        }
        if (!StringUtils.isEmpty(description)) {
            entryItem.mDescription = description;
        }
    }

    @Override
    public int compareTo(Object another) {
        // Casting throws ClassCastException if the argument is not a MediaAccount.
        return compareBySortKey((MediaAccount) another);
    }

    /**
     * Orders by sortKey from high to low. sortKey 5 against 3 gives -1, so the account with 5
     * sorts first. A null argument gives 1.
     */
    public int compareBySortKey(MediaAccount another) {
        int result = 1;
        if (another != null) {
            if (sortKey > another.sortKey) {
                result = -1;
            } else if (sortKey == another.sortKey) {
                result = 0;
            }
        }
        return result;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a subclass instance never equals a MediaAccount.
        if (o == null || getClass() != o.getClass()) return false;

        MediaAccount that = (MediaAccount) o;

        if (mediaId != that.mediaId) return false;

        return true;
    }

    @Override public int hashCode() {
        // Folds the 64-bit id into an int, the same way Long.hashCode does. It matches equals
        // because both use only mediaId.
        return (int) (mediaId ^ (mediaId >>> 32));
    }

    @Override public String toString() {
        return "id:" + mediaId + ";name: " + name;
    }
}
