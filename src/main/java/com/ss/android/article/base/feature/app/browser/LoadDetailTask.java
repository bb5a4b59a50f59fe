/*
 * Loads an article's detail on a worker run and reports the outcome through a WeakHandler message.
 * It tries the local ArticleDataStore first and falls back to a network request. It sends what 10
 * with the feed ad on success and what 11 on failure.
 */
package com.ss.android.article.base.feature.app.browser;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.article.base.feature.detail.model.ArticleDetail;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryThread;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.app.ArticleBaseApplication;
import com.ss.android.common.JsonHelper;

public class LoadDetailTask extends JsonHelper
{

    private WeakHandler handler;

    private Article article;


    public LoadDetailTask(WeakHandler handler, Article article) {
        super();

        this.handler = handler;
        this.article = article;
    }

    @Override
    public void run() {
        super.run();

        // 10: detail loaded, 11: loading failed
        int w = 10;
        ArticleDetail ad = null;
        try {
            ArticleDataStore store = ArticleDataStore.getInstance(ArticleBaseApplication.getInstance());
            ad = store.getArticleDetail(article, true);

            // The store result is used only if it has a feedAd; otherwise the detail is requested
            // again.
            if (ad == null || ad.feedAd == null) {
                ad = ArticleQueryThread.requestArticleDetail(store, article, true, null);
            }
            if (ad == null || ad.feedAd == null) {
                w = 11;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // Any throwable, from the store or from the request, is reported as a failure rather
            // than escaping run().
            w = 11;
        }
        // A message is sent on every path. obj is set whenever a detail exists, so a failure
        // without an ad sends a null obj.
        Message msg = handler.obtainMessage(w);
        if (ad != null) {
            msg.obj = ad.feedAd;
        }
        handler.sendMessage(msg);
    }

}
