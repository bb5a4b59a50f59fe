/*
 * When the fragment has a tips view, reads the current tips tag, hides the tips for that tag, and
 * then passes the same tag to the fragment's onTipsClicked.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.view.View;

class FeedBuryClickListener implements View.OnClickListener {
    final BaseArticleListFragment controller;

    FeedBuryClickListener(BaseArticleListFragment c) {
        controller = c;
    }

    @Override
    public void onClick(View view) {
        if (controller.tipsView != null) {
            int type = controller.getTipsTag();
            controller.hideTips(type);
            controller.onTipsClicked(type);
        }
    }
}
