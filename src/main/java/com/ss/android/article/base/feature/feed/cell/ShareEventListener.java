package com.ss.android.article.base.feature.feed.cell;

import com.ss.android.common.callback.ActionCallback;

/**
 * SHARE_CHANGED: after a share of the cell's group (params: type, groupId, ...) the counts of
 * its video bottom area are drawn again.
 */
class ShareEventListener implements ActionCallback {
    final FeedCellView owner;

    ShareEventListener(FeedCellView owner) {
        this.owner = owner;
    }

    @Override
    public Object onCallback(Object... params) {
        if (params == null || params.length < 2 || owner.article2 == null) {
            return null;
        }
        if (params[1] instanceof Long && ((Long) params[1]).longValue() == owner.article2.groupId) {
            owner.refreshDiggState(null);
        }
        return null;
    }
}
