/*
 * Fetches ArticleInfo for an article on the loader's background worker, then hands it via
 * onArticleInfo to the DetailLoader's listener if that listener is still alive.
 */
package com.ss.android.article.base.feature.detail.presenter;

import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.load.AsyncLoader;

/**
 * 
 * Callback to fetch the article info.
 *
 */
class ArticleInfoCallback implements AsyncLoader.Worker<String, Article, String, Void, ArticleInfo> {

    private final DetailLoader loader;

    ArticleInfoCallback(DetailLoader loader) {
        this.loader = loader;
    }

    @Override
    public ArticleInfo doInBackground(String tag, Article inputData1, String inputData2) {
        // listType and refresh are read when the job runs, so setter calls made after the load is
        // queued still take effect. The tag becomes the source argument.
        return loader.fetchArticleInfo(tag, inputData1, inputData2, loader.listType, loader.refresh);
    }

    @Override
    public void onLoaded(String tag, Article inputData1, String inputData2, Void inputData3,
            ArticleInfo result) {
        DetailLoader.DetailListener listener = loader.listenerRef.get();
        if (listener != null) {
            listener.onArticleInfo(inputData1, result);
        }
    }

}
