/*
 * Worker for the loader's info queue. It fetches ArticleInfo through the owner in the background,
 * and on completion it passes the Article and the result to the owner's listener while that
 * listener is still reachable.
 */
package com.ss.android.wenda.answer.detail2;

import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.detail.presenter.DetailLoader;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.load.AsyncLoader;

class ArticleInfoLoadCallback implements AsyncLoader.Worker<String, Article, String, Void, ArticleInfo> {
    final AnswerDetailLoader owner;

    ArticleInfoLoadCallback(AnswerDetailLoader owner) {
        this.owner = owner;
    }

    public ArticleInfo doInBackground(String url, Article item, String action) {
        // The third queued value is passed on as the fetch url; the queue key url is not
        // forwarded.
        return owner.loadArticleInfo(item, action);
    }

    public void onLoaded(String id, Article item, String action, Void result, ArticleInfo info) {
        DetailLoader.DetailListener viewRef = owner.viewRef.get();

        if (viewRef != null) {
            viewRef.onArticleInfo(item, info);
        }
    }
}
