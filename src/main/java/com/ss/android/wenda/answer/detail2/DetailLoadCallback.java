/*
 * Worker for the loader's primary detail queue. In the background it fetches the item's detail
 * through loadArticleDetail, then reports it to the listener's onDetailById together with the
 * request key and the Article.
 */
package com.ss.android.wenda.answer.detail2;

import com.ss.android.article.base.feature.detail.model.ArticleDetail;
import com.ss.android.article.base.feature.detail.presenter.DetailLoader;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.load.AsyncLoader;
import com.ss.android.model.BaseItem;

class DetailLoadCallback implements AsyncLoader.Worker<String, Article, BaseItem, Void, ArticleDetail> {
    final AnswerDetailLoader owner;

    DetailLoadCallback(AnswerDetailLoader owner) {
        this.owner = owner;
    }

    public ArticleDetail doInBackground(String url, Article item, BaseItem detail) {
        // update is true exactly when no Article was queued with the request; the fetch uses the
        // BaseItem either way.
        return owner.loadArticleDetail(detail, item == null);
    }

    /**
     * The listener is read at delivery time, so a result that arrives after the listener is
     * collected is dropped.
     */
    public void onLoaded(String url, Article item, BaseItem detail, Void result, ArticleDetail data) {
        DetailLoader.DetailListener listener = owner.viewRef.get();

        if (listener != null) {
            listener.onDetailById(url, item, data);
        }
    }
}
