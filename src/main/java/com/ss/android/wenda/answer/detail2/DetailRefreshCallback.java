/*
 * Worker for articleLoader, which loadDetailCached uses when the cache misses. It reads the detail
 * through fetchArticleDetail and routes the result through deliverDetail to onDetailLoaded.
 */
package com.ss.android.wenda.answer.detail2;

import com.ss.android.article.base.feature.detail.model.ArticleDetail;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.load.AsyncLoader;
import com.ss.android.model.BaseItem;

class DetailRefreshCallback implements AsyncLoader.Worker<String, Article, BaseItem, Void, ArticleDetail> {
    final AnswerDetailLoader owner;

    DetailRefreshCallback(AnswerDetailLoader owner) {
        this.owner = owner;
    }

    public ArticleDetail doInBackground(String url, Article item, BaseItem detail) {
        // update is passed as true when the request carried no Article.
        return owner.fetchArticleDetail(detail, item == null);
    }

    public void onLoaded(String url, Article item, BaseItem detail, Void result, ArticleDetail data) {
        owner.deliverDetail(item, detail, data);
    }
}
