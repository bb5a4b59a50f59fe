/*
 * Callback that ArticleDetailPresenter.loadFlag hands to the loader. The loader returns the
 * CommentRequest with a Boolean, which is unboxed and shown through the view's onFavoriteState if
 * a view is still attached.
 */
package com.ss.android.article.base.feature.detail2.article.webview;

import com.ss.android.article.base.feature.detail.presenter.CommentRequest;
import com.ss.android.article.base.feature.detail2.data.ArticleDetailLoader;

class BooleanCallback implements ArticleDetailLoader.PairCallback<CommentRequest, Boolean> {
    final ArticleDetailPresenter presenter;

    BooleanCallback(ArticleDetailPresenter detailPresenter) {
        presenter = detailPresenter;
    }

    @Override
    public void accept(CommentRequest whereView, Boolean flag) {
        if (presenter.isViewAttached()) {
            presenter.getView().onFavoriteState(whereView, flag.booleanValue());
        }
    }
}
