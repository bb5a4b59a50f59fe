/*
 * Fetches an article's detail with its extra string in the background, then passes the result,
 * which is null on failure, to the DetailLoader listener's onArticleDetail.
 */
package com.ss.android.article.base.feature.detail.presenter;

import com.ss.android.article.base.feature.detail.model.ArticleDetail;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.load.AsyncLoader;

/**
 * Callback to load an article detail and notify the listener.
 * 
 */
class DetailByIdCallback implements AsyncLoader.Worker<String, Article, String, Void, ArticleDetail> {

    final DetailLoader loader;

    DetailByIdCallback(DetailLoader loader) {
        this.loader = loader;
    }

    @Override
    public ArticleDetail doInBackground(String tag, Article inputData1, String inputData2) {
        // The tag is not passed to the fetch; only the article and extra are used, and preview is
        // off.
        return loader.fetchArticleDetail(inputData1, inputData2);
    }

    @Override
    public void onLoaded(String tag, Article inputData1, String inputData2, Void inputData3,
            ArticleDetail result) {
        DetailLoader.DetailListener listener = loader.listenerRef.get();
        if (listener != null) {
            listener.onArticleDetail(inputData1, result);
        }
    }

}
