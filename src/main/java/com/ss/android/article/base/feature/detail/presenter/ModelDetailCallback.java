/*
 * Loads a detail from a model in the background through fetchDetailFromModel, then reports it to
 * the listener's onDetailById together with the job tag and article.
 */
package com.ss.android.article.base.feature.detail.presenter;

import com.ss.android.article.base.feature.detail.model.ArticleDetail;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.load.AsyncLoader;

/**
 * 
 * Callback to handle the model detail loading.
 * 
 */
class ModelDetailCallback implements AsyncLoader.Worker<String, Article, com.ss.android.model.BaseItem, Void, ArticleDetail> {

    final DetailLoader loader;

    ModelDetailCallback(DetailLoader loader) {
        this.loader = loader;
    }

    @Override
    public ArticleDetail doInBackground(String tag, Article inputData1,
            com.ss.android.model.BaseItem inputData2) {
        // Having no Article means preview mode, so loadModelDetail(tag, null, model) requests with
        // preview true.
        boolean preview = inputData1 == null;
        return loader.fetchDetailFromModel(inputData2, preview);
    }

    @Override
    public void onLoaded(String tag, Article inputData1,
            com.ss.android.model.BaseItem inputData2, Void inputData3, ArticleDetail result) {
        DetailLoader.DetailListener listener = loader.listenerRef.get();
        if (listener != null) {
            // A null result here comes from a null model, a negative groupId or a failed request.
            listener.onDetailById(tag, inputData1, result);
        }
    }

}
