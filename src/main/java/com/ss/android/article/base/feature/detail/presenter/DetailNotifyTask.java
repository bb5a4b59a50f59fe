/*
 * Carries the article, model and detail captured when loadDetail finds a cache hit. When the
 * loader's main-thread handler runs it, it passes them to notifyDetailLoaded, so the listener
 * hears of cached details the same way as loaded ones.
 */
package com.ss.android.article.base.feature.detail.presenter;

import com.ss.android.article.base.feature.detail.model.ArticleDetail;
import com.ss.android.article.base.feature.model.Article;

/**
 * Runnable task to notify the listener about a loaded detail.
 * 
 */
class DetailNotifyTask implements Runnable {

    final Article article;

    final com.ss.android.model.BaseItem modelArticle;

    final ArticleDetail detail;

    final DetailLoader loader;

    DetailNotifyTask(DetailLoader loader, Article inputData1,
        com.ss.android.model.BaseItem inputData2, ArticleDetail result) {
            this.loader = loader;
            this.article = inputData1;
            this.modelArticle = inputData2;
            this.detail = result;
    }

    @Override
    public void run() {
        loader.notifyDetailLoaded(article, modelArticle, detail);
    }

}
