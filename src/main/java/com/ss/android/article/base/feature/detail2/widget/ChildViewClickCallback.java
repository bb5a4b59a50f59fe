package com.ss.android.article.base.feature.detail2.widget;

/**
 * The bar actions a detail host hands to its content: write a comment, share, jump to the
 * comments, the "more" panel, share the article itself and search.
 */
public interface ChildViewClickCallback {
    void writeComment();

    void share();

    void showComments();

    void showMore();

    void shareArticle();

    void search();
}
