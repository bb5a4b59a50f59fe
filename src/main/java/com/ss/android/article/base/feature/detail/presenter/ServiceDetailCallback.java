/*
 * Reads an article detail from the data store in the background for loadDetail's cache misses,
 * then reports it through notifyDetailLoaded, the same path a cache hit takes.
 */
package com.ss.android.article.base.feature.detail.presenter;

import com.ss.android.article.base.feature.detail.model.ArticleDetail;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.load.AsyncLoader;

/**
 * 
 * Callback to fetch the article detail from the data store.
 *
 */
class ServiceDetailCallback implements AsyncLoader.Worker<String, Article, com.ss.android.model.BaseItem, Void, ArticleDetail> {

    final DetailLoader loader;

    ServiceDetailCallback(DetailLoader loader) {
        this.loader = loader;
    }

    @Override
    public ArticleDetail doInBackground(String tag, Article inputData1,
            com.ss.android.model.BaseItem inputData2) {
        // A null Article selects preview mode for the data store read.
        boolean preview = inputData1 == null;
        return loader.fetchDetailFromService(inputData2, preview);
    }

    @Override
    public void onLoaded(String tag, Article inputData1, com.ss.android.model.BaseItem inputData2,
            Void inputData3, ArticleDetail result) {
        // The listener gets the original article and model even when the result is null.
        loader.notifyDetailLoaded(inputData1, inputData2, result);
    }

}
