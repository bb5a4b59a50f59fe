/*
 * Identifies the shared item by group id, item id and aggregate type, plus share type and ad id.
 * Every constructor except the five-argument one sets share type 1 and ad id 0.
 */
package com.ss.android.article.share.entity;

import com.ss.android.model.FeedItemRef;

import java.io.Serializable;

public class ShareItemIdInfo  implements Serializable {
    public long mGroupId;
    public long mItemId;
    public int mAggrType;

    public int mShareType;
    public long adId;

    /**
     * A single id is taken as the group id, with item id and aggregate type 0.
     */
    public ShareItemIdInfo(long id) {
        this(id, 0, 0, 1, 0);
    }

    public ShareItemIdInfo(long groupId, long itemId, int aggrType) {
        this(groupId, itemId, aggrType, 1, 0);
    }

    public ShareItemIdInfo(long groupId, long itemId, int aggrType, int shareType, long adId) {
        super();
        mGroupId = groupId;
        mItemId = itemId;
        mAggrType = aggrType;
        mShareType = shareType;
        this.adId = adId;
    }

    public ShareItemIdInfo(FeedItemRef info) {
        mGroupId = info.groupId;
        mItemId = info.itemId;
        mAggrType = info.aggrType;
        mShareType = 1;
        adId = 0;
    }

    public String getItemKey() {
        // A positive item id wins: item 5 gives i_5, while item 0 with group 7 gives g_7.
        return mItemId > 0 ? ("i_" + mItemId) : ("g_" + mGroupId);
    }

    public boolean skipDedup() {
        return false;
    }
}
