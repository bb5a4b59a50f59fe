/*
 * Callback that ArticleDetailPresenter.loadDetail hands to the loader. Of the Article and
 * ArticleDetail the loader returns, only the detail goes to the view's showArticleInfo, and
 * nothing happens while no view is attached.
 */
package com.ss.android.article.base.feature.detail2.article.webview;

import com.ss.android.article.base.feature.detail.model.ArticleDetail;
import com.ss.android.article.base.feature.detail2.data.ArticleDetailLoader;
import com.ss.android.article.base.feature.model.Article;

class InfoCallback implements ArticleDetailLoader.PairCallback<Article, ArticleDetail> {
    final ArticleDetailPresenter presenter;

    InfoCallback(ArticleDetailPresenter detailPresenter) {
        presenter = detailPresenter;
    }

    @Override
    public void accept(Article article, ArticleDetail articleDetail) {
        if (presenter.isViewAttached()) {
            presenter.getView().showArticleInfo(articleDetail);
        }
    }
}
