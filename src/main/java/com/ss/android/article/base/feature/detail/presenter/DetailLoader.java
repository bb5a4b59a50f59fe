/*
 * Runs the data loads of an article detail screen through six AsyncLoader queues. Each queue is
 * driven by a worker callback that calls back into this class for the fetch and then notifies the
 * DetailListener. The listener is held weakly, so results that arrive after it is collected are
 * dropped. Workers read listType, refresh, sourceUrl, extraJson and groupId when a job runs, so
 * set them before the loads that depend on them. loadDetail checks ArticleDetailCache first and
 * posts a hit to the main thread instead of queuing it.
 */
package com.ss.android.article.base.feature.detail.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.article.base.app.ArticleBaseApplication;
import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.article.base.feature.detail.model.ArticleDetail;
import com.ss.android.article.base.feature.detail.model.ArticleDetailCache;
import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryThread;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.load.AsyncLoader;
import com.ss.android.newmedia.model.DownloadResult;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Detail data loader.
 * 
 */
public class DetailLoader {

    /**
     * Listener of detail loading callbacks.
     */
    public interface DetailListener {

        /**
         * Called by ArticleInfoCallback; the info is null when the article was null or the request
         * threw.
         */
        public void onArticleInfo(Article article, ArticleInfo articleInfo);

        /**
         * Called by DetailByIdCallback with the result of loadArticleDetail.
         */
        public void onArticleDetail(Article article, ArticleDetail articleDetail);

        /**
         * Reached through notifyDetailLoaded, both for a cache hit in loadDetail and for a
         * ServiceDetailCallback result.
         */
        public void onDetailLoaded(Article article, com.ss.android.model.BaseItem model,
                ArticleDetail detail);

        /**
         * Called by ModelDetailCallback with the result of loadModelDetail.
         */
        public void onDetailById(String tag, Article article, ArticleDetail detail);

        /**
         * Called by FavoriteStateCallback with the result of loadFavoriteState.
         */
        public void onFavoriteState(CommentRequest commentRequest, boolean isFavorite);

        /**
         * Called by ContentLoadCallback with the result of loadContent.
         */
        public void onContentLoaded(String url, long groupId, DownloadResult result);
    }

    final AsyncLoader.Worker<String, Article, String, Void, ArticleDetail> detailByIdCallback;
    final AsyncLoader.Worker<String, Article, com.ss.android.model.BaseItem, Void, ArticleDetail> serviceDetailCallback;
    final AsyncLoader.Worker<String, Article, String, Void, ArticleInfo> articleInfoCallback;
    final AsyncLoader.Worker<String, Long, Void, Void, DownloadResult> contentCallback;
    final AsyncLoader.Worker<String, CommentRequest, Void, Void, Boolean> favoriteCallback;
    final AsyncLoader.Worker<String, Article, com.ss.android.model.BaseItem, Void, ArticleDetail> modelDetailCallback;
    /**
     * Held weakly so this loader does not keep the screen alive; every notification checks for
     * null first.
     */
    final WeakReference<DetailListener> listenerRef;
    final Context context;
    /**
     * Bound to the main looper, so cached details reach the listener on the UI thread after
     * loadDetail has returned.
     */
    private final Handler handler;
    private ArticleDataStore detailService;
    private AsyncLoader<String, Article, com.ss.android.model.BaseItem, Void, ArticleDetail> serviceDetailLoader;
    private AsyncLoader<String, Article, com.ss.android.model.BaseItem, Void, ArticleDetail> modelDetailLoader;
    private AsyncLoader<String, Article, String, Void, ArticleDetail> detailByIdLoader;
    private AsyncLoader<String, Long, Void, Void, DownloadResult> contentLoader;
    private AsyncLoader<String, Article, String, Void, ArticleInfo> articleInfoLoader;
    private AsyncLoader<String, CommentRequest, Void, Void, Boolean> favoriteLoader;
    private int cellType;
    boolean refresh;
    int listType;
    String sourceUrl;
    private String categoryName;
    private long groupId;
    JSONObject extraJson;

    public DetailLoader(String categoryName, String sourceUrl, JSONObject extraJson,
            long groupId, DetailListener listener, WeakHandler queue, int cellType) {
        // The callbacks are created first because the loaders below take them as their workers.
        this.modelDetailCallback = new ModelDetailCallback(this);
        this.serviceDetailCallback = new ServiceDetailCallback(this);
        this.detailByIdCallback = new DetailByIdCallback(this);
        this.favoriteCallback = new FavoriteStateCallback(this);
        this.articleInfoCallback = new ArticleInfoCallback(this);
        this.contentCallback = new ContentLoadCallback(this);
        // Uses the application context rather than a caller's, so this object holds no activity.
        this.context = ArticleBaseApplication.getAppContext();
        this.detailService = ArticleDataStore.getInstance(this.context);
        this.handler = new Handler(Looper.getMainLooper());
        this.cellType = cellType;
        this.categoryName = categoryName;
        this.sourceUrl = sourceUrl;
        this.extraJson = extraJson;
        this.groupId = groupId;
        this.listenerRef = new WeakReference<DetailListener>(listener);
        this.modelDetailLoader = new AsyncLoader<String, Article, com.ss.android.model.BaseItem, Void, ArticleDetail>(modelDetailCallback);
        this.serviceDetailLoader = new AsyncLoader<String, Article, com.ss.android.model.BaseItem, Void, ArticleDetail>(
                6, 1, serviceDetailCallback);
        this.detailByIdLoader = new AsyncLoader<String, Article, String, Void, ArticleDetail>(6, 2,
                detailByIdCallback);
        this.contentLoader = new AsyncLoader<String, Long, Void, Void, DownloadResult>(6, 1, contentCallback);
        this.articleInfoLoader = new AsyncLoader<String, Article, String, Void, ArticleInfo>(4, 1,
                articleInfoCallback);
        this.favoriteLoader = new AsyncLoader<String, CommentRequest, Void, Void, Boolean>(4, 1,
                favoriteCallback);
    }

    /**
     * Stops all six queues; pause and resume below handle the same six in the same order.
     */
    public void stop() {
        if (serviceDetailLoader != null) {
            serviceDetailLoader.stop();
        }
        if (modelDetailLoader != null) {
            modelDetailLoader.stop();
        }
        if (detailByIdLoader != null) {
            detailByIdLoader.stop();
        }
        if (favoriteLoader != null) {
            favoriteLoader.stop();
        }
        if (articleInfoLoader != null) {
            articleInfoLoader.stop();
        }
        if (contentLoader != null) {
            contentLoader.stop();
        }
    }

    /**
     * Returns null for a null article or for any Throwable from the request. The groupId field,
     * set here or by setGroupId, is passed along with the category and cell type.
     */
    ArticleInfo fetchArticleInfo(String source, Article article, String extra, int listType,
            boolean refresh) {
        if (article == null) {
            return null;
        }
        ArticleInfo articleInfo = null;
        try {
            articleInfo = ArticleQueryThread.requestArticleInfo(detailService, article, groupId,
                    categoryName, 0, extra, cellType, listType, refresh);
        } catch (Throwable e) {
            return null;
        }
        return articleInfo;
    }

    /**
     * Always requests with preview off; a failure is logged and gives null.
     */
    ArticleDetail fetchArticleDetail(Article article, String extra) {
        ArticleDetail articleDetail;
        try {
            articleDetail = ArticleQueryThread.requestArticleDetail(detailService, article, false, extra);
        } catch (Throwable e) {
            Logger.d("DetailLoader", "get article detail exception: " + e);
            articleDetail = null;
        }
        return articleDetail;
    }

    /**
     * A null model or a negative groupId gives null without a request, while groupId 0 is still
     * requested. A failure is logged and gives null.
     */
    ArticleDetail fetchDetailFromModel(com.ss.android.model.BaseItem model, boolean preview) {
        if ((model == null) || (model.groupId < 0L)) {
            return null;
        }
        ArticleDetail detail = null;
        try {
            detail = ArticleQueryThread.requestArticleDetail(detailService, model, preview, null);
        } catch (Throwable t) {
            Logger.d("DetailLoader", "get article detail exception: " + t);
        }
        return detail;
    }

    /**
     * A model that is not an Article is rebuilt as one from its groupId, itemId and aggrType. A
     * null model, or any Exception from the store, yields null.
     */
    ArticleDetail fetchDetailFromService(com.ss.android.model.BaseItem model, boolean preview) {
        ArticleDetail articleDetail = null;
        try {
            Article article = model instanceof Article ? (Article) model
                    : new Article(model.groupId, model.itemId, model.aggrType);
            articleDetail = detailService.getArticleDetail(article, preview);
        } catch (Exception e) {
            // do nothing.
        }
        return articleDetail;

    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    /**
     * The group id is boxed and handed back unchanged to onContentLoaded along with the result.
     */
    public void loadContent(String url, long groupId) {
        contentLoader.loadData(url, groupId, null, null);
    }

    /**
     * The Boolean result reaches the listener through onFavoriteState.
     */
    public void loadFavoriteState(String url, CommentRequest request) {
        favoriteLoader.loadData(url, request, null, null);
    }

    /**
     * A null article makes ModelDetailCallback request in preview mode.
     */
    public void loadModelDetail(String tag, Article article, com.ss.android.model.BaseItem model) {
        modelDetailLoader.loadData(tag, article, model, null);
    }

    /**
     * listEntrance reaches fetchArticleInfo as its extra string.
     */
    public void loadArticleInfo(String tag, Article article, String listEntrance) {
        articleInfoLoader.loadData(tag, article, listEntrance, null);
    }

    public void setExtraJson(JSONObject extraJson) {
        this.extraJson = extraJson;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public void pause() {
        if (serviceDetailLoader != null) {
            serviceDetailLoader.pause();
        }
        if (modelDetailLoader != null) {
            modelDetailLoader.pause();
        }
        if (detailByIdLoader != null) {
            detailByIdLoader.pause();
        }
        if (favoriteLoader != null) {
            favoriteLoader.pause();
        }
        if (articleInfoLoader != null) {
            articleInfoLoader.pause();
        }
        if (contentLoader != null) {
            contentLoader.pause();
        }
    }

    /**
     * loadExtra reaches fetchArticleDetail as its extra string, and the result goes to
     * onArticleDetail.
     */
    public void loadArticleDetail(String tag, Article article, String loadExtra) {
        detailByIdLoader.loadData(tag, article, loadExtra, null);
    }

    /**
     * Posts a usable cached detail to the listener, otherwise loads the detail from the data store.
     */
    public void loadDetail(String tag, Article article, com.ss.android.model.BaseItem model) {
        // The cache is used when an article is given, or, without one, when the cached detail
        // carries a feedAd. For example, a null article with a cached detail that lacks a feedAd
        // falls through to the data store load.
        ArticleDetail cachedDetail = ArticleDetailCache.getDetail(tag);
        boolean readyCached = cachedDetail != null && (article != null || cachedDetail.feedAd != null);
        if (readyCached) {
            handler.post(new DetailNotifyTask(this, article, model, cachedDetail));
        } else {
            serviceDetailLoader.loadData(tag, article, model, null);
        }
    }

    /**
     * Shared by the cache path and ServiceDetailCallback, so both report through onDetailLoaded.
     */
    void notifyDetailLoaded(Article article, com.ss.android.model.BaseItem model,
            ArticleDetail detail) {
        DetailListener listener = listenerRef.get();
        if (listener != null) {
            listener.onDetailLoaded(article, model, detail);
        }
    }

    public void resume() {
        if (serviceDetailLoader != null) {
            serviceDetailLoader.resume();
        }
        if (modelDetailLoader != null) {
            modelDetailLoader.resume();
        }
        if (detailByIdLoader != null) {
            detailByIdLoader.resume();
        }
        if (favoriteLoader != null) {
            favoriteLoader.resume();
        }
        if (articleInfoLoader != null) {
            articleInfoLoader.resume();
        }
        if (contentLoader != null) {
            contentLoader.resume();
        }
    }

}
