/*
 * Toggles the article's followed flag on tap, updates the tag text's selected state and label to
 * match, and records a list_like or list_unlike event with the group id and buildLikeParams().
 */
package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

import com.ss.android.common.event.AdEventTracker;
import com.ss.android.feedui.res.StringRes;

class FeedCellViewLikeClickListener implements View.OnClickListener {
    final FeedCellView owner;

    FeedCellViewLikeClickListener(FeedCellView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Only 0 becomes 1; any other value, including values above 1, becomes 0.
        owner.cellArticle.entityFollowed = owner.cellArticle.entityFollowed == 0 ? 1 : 0;
        boolean isLiked = owner.cellArticle.entityFollowed > 0;
        owner.tagText.setSelected(isLiked);
        owner.tagText.setText(isLiked ? StringRes.likedLabel : StringRes.likeLabel);

        AdEventTracker.onEvent(owner.context, "like",
                 isLiked ? "list_like" : "list_unlike",
                 owner.cellArticle.groupId, 0, owner.buildLikeParams());
    }
}
