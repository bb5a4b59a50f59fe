/*
 * Passes the Article and ArticleDetail from the loader to the view's onArticleDetail, skipping
 * delivery when the view is detached.
 */
package com.ss.android.article.base.feature.detail2.article.webview;

import com.ss.android.article.base.feature.detail.model.ArticleDetail;
import com.ss.android.article.base.feature.detail2.data.ArticleDetailLoader;
import com.ss.android.article.base.feature.model.Article;

/** {@link ArticleDetailPresenter#loadSecondary(String, Article, String)} 的回调 */
class ModelCallback implements ArticleDetailLoader.PairCallback<Article, ArticleDetail> {

    /**
     * Each loadSecondary call creates a new instance, so this reference is the presenter that
     * started that particular load.
     */
    final ArticleDetailPresenter presenter;

    ModelCallback(ArticleDetailPresenter detailPresenter) {
        presenter = detailPresenter;
    }

    @Override
    public void accept(Article article, ArticleDetail detail) {
        if (presenter.isViewAttached()) {
            presenter.getView().onArticleDetail(article, detail);
        }
    }
}
