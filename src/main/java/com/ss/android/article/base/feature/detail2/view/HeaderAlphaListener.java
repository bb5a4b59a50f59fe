/*
 * Applies each frame of an integer animation as the alpha of the activity's content container,
 * through FeedStrings.applyAlpha.
 */
package com.ss.android.article.base.feature.detail2.view;

import android.animation.ValueAnimator;

import com.ss.android.article.base.imageutil.FeedStrings;

class HeaderAlphaListener implements ValueAnimator.AnimatorUpdateListener {

    final NewDetailActivity activity;

    HeaderAlphaListener(NewDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast to Integer means the animator feeding this listener must be built with ofInt.
        int alpha = (Integer) animation.getAnimatedValue();
        FeedStrings.applyAlpha(activity.contentContainer, alpha);
    }
}
