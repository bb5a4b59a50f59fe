/*
 * Delivers article info fetched after a page finishes to the presenter's view.
 */
package com.ss.android.article.base.feature.detail2.article.webview;

import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.detail2.data.ArticleDetailLoader;
import com.ss.android.article.base.feature.model.Article;

class ArticleInfoFetchCallback implements ArticleDetailLoader.PairCallback<Article, ArticleInfo> {

    final ArticleDetailWebPresenter presenter;

    ArticleInfoFetchCallback(ArticleDetailWebPresenter mWebPresenter) {
        this.presenter = mWebPresenter;
    }

    @Override
    public void accept(Article article, ArticleInfo articleInfo) {
        // The fetch is asynchronous, so the view may have detached meanwhile; in that case the
        // result is dropped.
        if (presenter.isViewAttached()) {
            presenter.getView().onArticleInfo(article, articleInfo);
        }
    }
}
