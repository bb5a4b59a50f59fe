/*
 * Drives the article web view's vertical scroll from a ValueAnimator, so each frame moves the page
 * to the animated integer y while x stays 0.
 */
package com.ss.android.article.base.feature.detail2.article;

import android.animation.ValueAnimator;

class ReplierLongClickListener implements ValueAnimator.AnimatorUpdateListener {

    final NewArticleDetailFragment fragment;

    ReplierLongClickListener(NewArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.fragment.detailViews.webView.scrollTo(0, ((Integer) valueAnimator.getAnimatedValue()).intValue());
    }
}
