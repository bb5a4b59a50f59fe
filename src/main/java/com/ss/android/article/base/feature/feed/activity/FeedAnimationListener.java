/*
 * When a feed view animation finishes without being canceled, this drops the adapter's animator
 * for that view and recomputes whether a loading item exists. It then refreshes the list if the
 * view is valid. A canceled animation leaves all state untouched.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.animation.Animator;
import android.view.View;

import com.ss.android.article.base.ui.ViewAnimationHelper;

class FeedAnimationListener implements ViewAnimationHelper.AnimationEndCallback {
    final BaseArticleListFragment controller;

    FeedAnimationListener(BaseArticleListFragment fragment) {
        controller = fragment;
    }

    @Override
    public void onAnimationFinished(View view, Animator animation, boolean isCanceled) {
        if (!isCanceled) {
            if (controller.listAdapter != null) {
                controller.listAdapter.removeAnimator(view);
            }
            controller.hasLoadingItem = controller.hasLoadingItem();
            controller.refreshIfViewValid();
        }
    }
}
