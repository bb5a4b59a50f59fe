/*
 * Tracks an animator's run in the fragment's loadMode field: the field is set to 1 when the
 * animation starts and to 2 when it ends.
 */
package com.ss.android.article.base.feature.detail2.article;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Animation listener
 */
class AnimationStateListener extends AnimatorListenerAdapter {
    final NewArticleDetailFragment fragment;

    AnimationStateListener(NewArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Animator calls onAnimationEnd after a cancel as well, so a canceled animation also
        // leaves loadMode at 2.
        fragment.loadMode = 2;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        fragment.loadMode = 1;
    }
}
