/*
 * Animator listener for the swipe-down exit started by SwipeMoveListener. When the slide finishes,
 * it resets the list and content translations to 0, hides the detail panel and finally resets the
 * swipe-back view that the animation moved.
 */
package com.ss.android.article.base.feature.detail2.picgroup;

import android.animation.Animator;

class SwipeAnimatorListener implements Animator.AnimatorListener {
    final SwipeMoveListener parent;

    SwipeAnimatorListener(SwipeMoveListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        parent.item.listView.setTranslationY(0);
        parent.item.contentView.setTranslationY(0);

        parent.item.detailPanel.hideDetail(true);
        parent.item.swipeBack.setTranslationY(0);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
