/*
 * Callback that ArticleDetailPresenter.loadInfo hands to the loader. When the loader reports an
 * Article with its ArticleInfo, both are passed to the view's onArticleInfo, and the pair is
 * dropped if no view is attached at that moment.
 */
package com.ss.android.article.base.feature.detail2.article.webview;

import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.detail2.data.ArticleDetailLoader;
import com.ss.android.article.base.feature.model.Article;

class ArticleInfoCallback implements ArticleDetailLoader.PairCallback<Article, ArticleInfo> {
    final ArticleDetailPresenter presenter;

    ArticleInfoCallback(ArticleDetailPresenter detailPresenter) {
        presenter = detailPresenter;
    }

    @Override
    public void accept(Article article, ArticleInfo articleInfo) {
        if (presenter.isViewAttached()) {
            presenter.getView().onArticleInfo(article, articleInfo);
        }
    }
}
