package com.ss.android.article.base.feature.feed.cell;

import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.common.callback.ActionCallback;

/**
 * Applies fetched article info to this cell.
 */
class ArticleInfoCallback implements ActionCallback {
    final FeedCellView holder;

    ArticleInfoCallback(FeedCellView fcv) {
        this.holder = fcv;
    }

    public Object onCallback(Object... params) {
        // Expects params[1] to be a Long group id and params[2] an ArticleInfo.
        long groupId = ((Long) params[1]).longValue();
        ArticleInfo articleInfo = (ArticleInfo) params[2];
        if (holder.cellArticle != null) {
            // A result for a different group id is dropped, so only the article now shown gets
            // updated; the counts it brings are drawn again.
            if (holder.cellArticle.groupId == groupId) {
                articleInfo.updateArticle(holder.cellArticle);
                holder.refreshDiggState(null);
            }
        }
        return null;
    }
}
