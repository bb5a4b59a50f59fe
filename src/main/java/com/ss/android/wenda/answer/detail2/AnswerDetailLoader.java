/*
 * Runs the answer page's background loads on four AsyncLoader queues and hands the results to a
 * listener that is held only by weak reference. Each public load method queues a request, and the
 * matching Worker calls back into this loader's fetch helpers in the background. The Worker then
 * reports the result through viewRef, and the result is skipped once the listener has been
 * collected. A cached detail bypasses the queues and is posted through the supplied handler.
 * pauseAll, resumeAll and releaseAll apply the same lifecycle step to all four loaders.
 */
package com.ss.android.wenda.answer.detail2;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.article.base.app.ArticleBaseApplication;
import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.article.base.feature.detail.model.ArticleDetail;
import com.ss.android.article.base.feature.detail.model.ArticleDetailCache;
import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.detail.presenter.CommentRequest;
import com.ss.android.article.base.feature.detail.presenter.DetailLoader;
import com.ss.android.article.base.feature.feed.presenter.ArticleDetailFetcher;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.load.AsyncLoader;
import com.ss.android.model.BaseItem;

import java.lang.ref.WeakReference;

// 回答数据加载器
public class AnswerDetailLoader {
    Context context;
    private ArticleDataStore feedManager;

    /**
     * detailLoader results reach the listener's onDetailById, while articleLoader results go
     * through deliverDetail to onDetailLoaded.
     */
    private AsyncLoader<String, Article, BaseItem, Void, ArticleDetail> detailLoader;
    private AsyncLoader<String, Article, BaseItem, Void, ArticleDetail> articleLoader;
    private AsyncLoader<String, CommentRequest, Void, Void, Boolean> favorLoader;
    private AsyncLoader<String, Article, String, Void, ArticleInfo> infoLoader;
    /**
     * Weak, so pending loads do not keep the listener alive; every delivery path reads it and
     * drops the result when get() returns null.
     */
    WeakReference<DetailLoader.DetailListener> viewRef;

    private WeakHandler handler;
    private String enterFrom;
    private String categoryName;
    private String logExtra;

    /**
     * These worker fields are initialized before the constructor body runs, so they are non-null
     * when they are passed to the AsyncLoader constructors.
     */
    AsyncLoader.Worker<String, Article, BaseItem, Void, ArticleDetail> detailCallback
            = new DetailLoadCallback(this);

    AsyncLoader.Worker<String, Article, BaseItem, Void, ArticleDetail> articleCallback
            = new DetailRefreshCallback(this);

    AsyncLoader.Worker<String, CommentRequest, Void, Void, Boolean> favorCallback
            = new FavoriteLoadCallback(this);

    AsyncLoader.Worker<String, Article, String, Void, ArticleInfo> infoCallback
            = new ArticleInfoLoadCallback(this);

    public AnswerDetailLoader(DetailLoader.DetailListener listener, WeakHandler handler, String categoryName, String enterFrom, String logExtra) {
        this.context = ArticleBaseApplication.getInstance();
        this.feedManager = ArticleDataStore.getInstance(context);
        this.handler = handler;
        this.categoryName = categoryName;
        this.enterFrom = enterFrom;
        this.logExtra = logExtra;

        this.viewRef = new WeakReference(listener);

        // detailLoader uses AsyncLoader's default constructor, while the other three loaders pass
        // explicit numeric settings.
        detailLoader = new AsyncLoader<String, Article,
                BaseItem, Void, ArticleDetail>(detailCallback);
        articleLoader = new AsyncLoader<String, Article,
                BaseItem, Void, ArticleDetail>(6, 1, articleCallback);
        infoLoader = new AsyncLoader<String, Article,
                String, Void, ArticleInfo>(4, 1, infoCallback);
        favorLoader = new AsyncLoader<String, CommentRequest, Void, Void, Boolean>(4, 1, favorCallback);
    }

    public void loadDetail(String id, Article detail, BaseItem item) {
        // The fourth argument is left null, and the worker receives the id, the Article and the
        // item. DetailLoadCallback passes update as true when detail is null.
        detailLoader.loadData(id, detail, item, null);
    }

    public void loadFavorite(String id, CommentRequest request) {
        favorLoader.loadData(id, request, null, null);
    }

    /**
     * The url is only the queue key. ArticleInfoLoadCallback passes the third queued value, which
     * is null here, to loadArticleInfo as its url.
     */
    public void loadInfo(String url, Article detail) {
        infoLoader.loadData(url, detail, null, null);
    }

    public void pauseAll() {
        if (articleLoader != null)
            articleLoader.pause();

        if (detailLoader != null)
            detailLoader.pause();

        if (favorLoader != null)
            favorLoader.pause();

        if (infoLoader != null)
            infoLoader.pause();
    }

    public void releaseAll() {
        if (articleLoader != null)
            articleLoader.stop();

        if (detailLoader != null)
            detailLoader.stop();

        if (favorLoader != null)
            favorLoader.stop();

        if (infoLoader != null)
            infoLoader.stop();
    }

    public void resumeAll() {
        if (articleLoader != null)
            articleLoader.resume();

        if (detailLoader != null)
            detailLoader.resume();

        if (favorLoader != null)
            favorLoader.resume();

        if (infoLoader != null)
            infoLoader.resume();
    }

    void loadDetailCached(String url, Article detail, BaseItem item) {
        ArticleDetail data = ArticleDetailCache.getDetail(url);
        // Falls back to articleLoader when nothing is cached, or when the caller has no Article
        // and the cached entry has no feedAd. Example: a null detail with a null feedAd reloads,
        // while a null detail with a feedAd delivers the cache.
        if (data == null || (detail == null && data.feedAd == null)) {
            articleLoader.loadData(url, detail, item, null);
            return;
        }

        // 缓存命中时直接通过 handler 回调
        handler.post(new CachedDetailPostRunnable(this, detail, item, data));
    }

    /**
     * Shared delivery point for the cache path and DetailRefreshCallback; when the listener is
     * gone, the result is dropped silently.
     */
    void deliverDetail(Article detail, BaseItem item, ArticleDetail data) {
        DetailLoader.DetailListener listener = viewRef.get();
        if (listener != null) {
            listener.onDetailLoaded(detail, item, data);
        }
    }

    /**
     * Reads the detail through ArticleDataStore, wrapping a non-Article item in a new Article
     * built from its group id, item id and aggrType. Any exception, including the one raised by a
     * null item, yields null.
     */
    ArticleDetail fetchArticleDetail(BaseItem item, boolean update) {
        try {
            Article article = item instanceof Article ? (Article) item
                    : new Article(item.groupId, item.itemId, item.aggrType);
            return feedManager.getArticleDetail(article, update);
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null both for a null Article and for any Throwable raised by the fetch, so a caller
     * cannot tell a failure from a missing Article.
     */
    ArticleInfo loadArticleInfo(Article detail, String url) {
        try {
            return (detail == null) ? null : ArticleDetailFetcher.fetchArticleInfo(feedManager, detail, url,
                    categoryName, enterFrom, logExtra);
        }
        catch(Throwable t) {
        }

        return null;
    }

    ArticleDetail loadArticleDetail(BaseItem item, boolean update) {
        ArticleDetail data = null;
        long groupId;
        // Rejects a null item or a negative group id before fetching; the assignment inside the
        // condition captures groupId for the fetch call.
        if (item == null || (groupId = item.groupId) < 0)
            return data;

        try {
            return ArticleDetailFetcher.fetchItemDetail(feedManager, item, groupId, enterFrom, update);
        }
        catch(Throwable t){
            Logger.d("AnswerDetailLoader", "get article detail exception: " + t);
        }
        return data;
    }
}
