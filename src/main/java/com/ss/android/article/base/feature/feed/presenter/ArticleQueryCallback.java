/*
 * Connects an AsyncLoader to ArticleFeedPresenter for article detail loads. doInBackground fetches
 * the detail for the given Article through the presenter's static fetchArticleDetail and ignores
 * the string key and params. onLoaded hands the article and its result to the presenter's
 * onDetailLoaded.
 */
package com.ss.android.article.base.feature.feed.presenter;

import com.ss.android.article.base.feature.detail.model.ArticleDetail;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.load.AsyncLoader;

class ArticleQueryCallback implements AsyncLoader.Worker<String, Article, Void, Void, ArticleDetail> {

    final ArticleFeedPresenter feedPresenter;

    ArticleQueryCallback(ArticleFeedPresenter presenter) {
        feedPresenter = presenter;
    }

    @Override
    public ArticleDetail doInBackground(String articleId, Article article, Void param) {
        return ArticleFeedPresenter.fetchArticleDetail(article);
    }

    @Override
    public void onLoaded(String articleId, Article article, Void param, Void progress, ArticleDetail result) {
        feedPresenter.onDetailLoaded(article, result);
    }
}
