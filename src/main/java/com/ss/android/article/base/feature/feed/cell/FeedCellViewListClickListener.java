/*
 * On tap, records a list_click event for the article's group id with buildLikeParams(), then hands
 * the article's entity scheme to AppUtil.isSchemeSupported when it is non-empty.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.newmedia.util.AppUtil;

class FeedCellViewListClickListener implements View.OnClickListener {
    final FeedCellView owner;

    FeedCellViewListClickListener(FeedCellView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AdEventTracker.onEvent(owner.context, "like",
                "list_click",
                owner.cellArticle.groupId, 0, owner.buildLikeParams());
        String listUrl = owner.cellArticle.entityScheme;
        // An empty or missing scheme skips the scheme call, but the click event is still recorded.
        if (!StringUtils.isEmpty(listUrl)) {
            AppUtil.isSchemeSupported(owner.context, listUrl);
        }
    }
}
