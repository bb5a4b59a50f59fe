/*
 * On click, dismisses the fragment's dislike popup if its weak reference still holds one. Then,
 * when a current item is set, it dislikes that item through dislikeItem(true). The popup is
 * dismissed whether or not an item is set.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.view.View;

class FeedCommentClickListener implements View.OnClickListener {
    final BaseArticleListFragment controller;

    FeedCommentClickListener(BaseArticleListFragment fragment) {
        controller = fragment;
    }

    @Override
    public void onClick(View view) {
        DislikePopup popup = null;
        if (controller.dislikePopupRef != null) {
            popup = controller.dislikePopupRef.get();
        }
        if (popup != null) {
            popup.dismiss();
        }
        if (controller.currentItem != null) {
            controller.dislikeItem(true);
        }
    }
}
