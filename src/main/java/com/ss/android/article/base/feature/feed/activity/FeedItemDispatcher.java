/*
 * Routes scroll-controller events that carry a dialog to the fragment's positioning code, anchored
 * on the fragment's last clicked view. A DislikeDialog goes to the list presenter's positionPopup,
 * and a FeedDislikeDialog goes to the more menu's alignToAnchor.
 */
package com.ss.android.article.base.feature.feed.activity;

import com.ss.android.article.base.feature.feed.FeedScrollController;

class FeedItemDispatcher implements FeedScrollController.Listener {
    final BaseArticleListFragment controller;

    FeedItemDispatcher(BaseArticleListFragment fragment) {
        controller = fragment;
    }

    @Override
    public void onEvent(Object event) {
        if (controller.listPresenter != null && event instanceof DislikeDialog) {
            controller.listPresenter.positionPopup(controller.getActivity(), (DislikeDialog) event, controller.clickedView);
            // The clicked view is cleared after use, so a later event does not anchor to a stale
            // view. Events that match neither branch leave clickedView as it was.
            controller.clickedView = null;
        }
        if (controller.moreMenu != null && event instanceof FeedDislikeDialog) {
            controller.moreMenu.alignToAnchor(controller.getActivity(), (FeedDislikeDialog) event, controller.clickedView);
            controller.clickedView = null;
        }
    }
}
