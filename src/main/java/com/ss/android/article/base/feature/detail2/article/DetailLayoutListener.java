/*
 * Records the scroll view's vertical span in the window into the fragment's headerLocation as top
 * and bottom. It stops listening once that span has some height.
 */
package com.ss.android.article.base.feature.detail2.article;

import android.view.ViewTreeObserver;

/**
 * Layout listener
 */
class DetailLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final NewArticleDetailFragment fragment;

    DetailLayoutListener(NewArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Scroll header location update & remove layout listener
        if (fragment.detailViews == null || fragment.detailViews.listView == null) {
            return;
        }
        if (fragment.headerLocation == null) {
            fragment.headerLocation = new int[2];
        }

        int[] headerLocation = new int[2];
        fragment.detailViews.scrollView.getLocationInWindow(headerLocation);
        // Example: a top of 120 and a height of 800 give headerLocation [120, 920].
        fragment.headerLocation[0] = headerLocation[1];
        fragment.headerLocation[1] = headerLocation[1] + fragment.detailViews.scrollView.getHeight();
        // While the view still has zero height, the listener stays registered and tries again on
        // the next layout pass.
        if (fragment.headerLocation[0] < fragment.headerLocation[1]) {
            fragment.detailViews.listView.getViewTreeObserver()
                .removeGlobalOnLayoutListener(this);
        }
    }
}
