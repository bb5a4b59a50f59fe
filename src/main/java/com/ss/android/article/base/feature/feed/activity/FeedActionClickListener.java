/*
 * When the fragment has a tips view, reads the current tips tag, hides the tips for that tag, and
 * then runs the fragment's action code for the same tag.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.view.View;

class FeedActionClickListener implements View.OnClickListener {
    final BaseArticleListFragment controller;

    FeedActionClickListener(BaseArticleListFragment c) {
        controller = c;
    }

    @Override
    public void onClick(View view) {
        if (controller.tipsView != null) {
            int type = controller.getTipsTag();
            controller.hideTips(type);
            controller.onActionCode(type);
        }
    }
}
