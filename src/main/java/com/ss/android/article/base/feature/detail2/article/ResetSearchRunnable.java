/*
 * Asks the fragment for comments, passing an empty string to getComments.
 */
package com.ss.android.article.base.feature.detail2.article;

class ResetSearchRunnable implements Runnable {
    final NewArticleDetailFragment fragment;

    ResetSearchRunnable(NewArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.getComments("");
    }
}
