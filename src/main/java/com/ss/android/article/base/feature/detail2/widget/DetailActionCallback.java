/*
 * A host implements this to receive the detail screen's action clicks, one method per action.
 */
package com.ss.android.article.base.feature.detail2.widget;

public interface DetailActionCallback {
    void onBackClick();

    void onWriteCommentClick();

    void onCommentListClick();

    void onFavorClick();

    void onShareClick();

    void onLikeClick();

    void onMoreClick();

    void onCloseClick();
}
