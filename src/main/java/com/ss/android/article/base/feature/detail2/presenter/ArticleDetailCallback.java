package com.ss.android.article.base.feature.detail2.presenter;

import com.ss.android.article.base.feature.detail.model.ArticleDetail;
import com.ss.android.article.base.feature.detail2.data.ArticleDetailLoader;
import com.ss.android.article.base.feature.model.Article;

/**
 * Receives loader results. A detail the server marked deleted (isFavorite holds the delete flag)
 * switches the screen to the deleted view. Any other result, including null data, ends the
 * loading state.
 */
class ArticleDetailCallback implements ArticleDetailLoader.PairCallback<Article, ArticleDetail> {

    final ArticleDetailPresenter presenter;

    ArticleDetailCallback(ArticleDetailPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Each view call is skipped once the view has detached.
     */
    @Override
    public void accept(Article article, ArticleDetail data) {
        if (data != null && data.isFavorite) {
            if (presenter.isViewAttached()) {
                presenter.getView().showDetailModel(article);
            }
        } else {
            if (presenter.isViewAttached()) {
                presenter.getView().setLoadingState(false);
            }
        }
    }
}
