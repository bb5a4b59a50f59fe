/*
 * Binds the fragment's content, shows its root view and hides the activity's loading state, unless
 * the view was destroyed before this ran.
 */
package com.ss.android.article.base.feature.detail2.article;

import android.view.View;

/**
 * Deferred load callback
 */
class DeferredLoadRunnable implements Runnable {
    final NewArticleDetailFragment fragment;

    DeferredLoadRunnable(NewArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.isViewDestroyed()) {
            fragment.bindContent();
            fragment.rootView.setVisibility(View.VISIBLE);
            fragment.getDetailActivity().getErrorView().hideLoading();
        }
    }
}
