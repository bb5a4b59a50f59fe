package com.ss.android.article.base.feature.feed.cell;

import com.ss.android.common.callback.ActionCallback;
import com.ss.android.model.digg.DiggInfo;

/**
 * DIGG_STATE_CHANGED (params: type, groupId, DiggInfo): redraws the digg views of the cell that
 * shows that group.
 */
class DiggEventListener implements ActionCallback {
    final FeedCellView owner;

    DiggEventListener(FeedCellView owner) {
        this.owner = owner;
    }

    @Override
    public Object onCallback(Object... params) {
        if (params == null || params.length < 3 || owner.cellArticle == null) {
            return null;
        }
        if (params[1] instanceof Long && ((Long) params[1]).longValue() == owner.cellArticle.groupId
                && params[2] instanceof DiggInfo) {
            owner.refreshDiggState((DiggInfo) params[2]);
        }
        return null;
    }
}
