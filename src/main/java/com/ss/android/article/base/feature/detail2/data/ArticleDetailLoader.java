/*
 * Wraps a DetailLoader for the detail page and acts as its listener, turning its results into
 * calls on callbacks supplied per request. Each load method first stores its callback in a field
 * and then starts the matching DetailLoader request, so a field holds only the latest callback of
 * its kind and a later request replaces it. Article info results are merged into the shared
 * Article, put in a small in-memory cache and written to the local store. Detail results fill in
 * the shared DetailRequestParams before being passed on: detailInfo, plus the article and its
 * flags when none was set.
 */
package com.ss.android.article.base.feature.detail2.data;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.article.base.feature.detail.model.ArticleDetail;
import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.detail.presenter.CommentRequest;
import com.ss.android.article.base.feature.detail.presenter.DetailLoader;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.model.DownloadResult;
import com.ss.android.newmedia.util.InfoLRUCache;
import com.ss.android.ui.toast.ToastMessages;

import org.json.JSONObject;

/**
 * 负责处理框架的业务数据解析
 */

public class ArticleDetailLoader implements DetailLoader.DetailListener {

    private static final String logTag = ArticleDetailLoader.class.getSimpleName();

    private DetailLoader detailLoader;
    private Context context;
    /**
     * Shared with the caller: read for category, adId and article type, and written with the
     * loaded detail and article.
     */
    private DetailRequestParams detailState;
    private PairCallback<CommentRequest, Boolean> flagCallback;
    private PairCallback<Article, ArticleInfo> infoCallback;
    private PairCallback<Article, ArticleDetail> secondaryCallback;
    private PairCallback<Article, ArticleDetail> detailCallback;
    private TripleCallback<String, Long, DownloadResult> resultCallback;
    private InfoLRUCache<Long, ArticleInfo> infoCache;

    public ArticleDetailLoader(Context context, DetailRequestParams detailState) {
        this.context = context;
        this.detailState = detailState;
        // The loader is built with the category and ad id from detailState and this object as its
        // listener, so every result below arrives through the overridden methods.
        this.detailLoader =
                new DetailLoader(this.detailState.category, "", null, this.detailState.adId, this,
                        null, 0
                );
        // Keyed by group id; filled by onArticleInfo and read through getCachedArticleInfo.
        this.infoCache = new InfoLRUCache<>(8, 8);
    }

    /**
     * The result may be absent if no info was loaded for this group id or the entry has been
     * evicted.
     */
    public ArticleInfo getCachedArticleInfo(long groupId) {
        return this.infoCache.get(groupId);
    }

    //一些操作方法
    // reload, release and cancel follow the host's onResume, onPause and onDestroy: pending loads
    // resume, pause, and finally stop.
    public void reload() {
        detailLoader.resume();
    }

    public void loadByType(int listType) {
        detailLoader.setListType(listType);
    }

    public void loadByKey(String itemKey) {
        detailLoader.setSourceUrl(itemKey);
    }

    public void loadFromJson(JSONObject extraJson) {
        detailLoader.setExtraJson(extraJson);
    }

    public void setEnabled(boolean refresh) {
        detailLoader.setRefresh(refresh);
    }

    public void release() {
        detailLoader.pause();
    }

    public void cancel() {
        detailLoader.stop();
    }

    //回调
    @Override
    public void onFavoriteState(CommentRequest commentRequest, boolean success) {
        if (flagCallback != null) {
            flagCallback.accept(commentRequest, success);
        }
    }

    @Override
    public void onArticleInfo(Article article, ArticleInfo info) {
        // Only info for the very Article object held in detailState is used, compared by
        // reference; results for any other or a null article are dropped without calling
        // infoCallback.
        if (article != null && article == detailState.article) {
            // A failed load shows a toast only when Logger.isDebug() is true and never reaches
            // infoCallback.
            if (info == null) {
                long groupId = article.groupId;
                if (Logger.isDebug()) {
                    ToastUtils.showToastWithIcon(context, ToastMessages.LOAD_FAILED_ICON, "load info failed: " + groupId);
                }
            } else {
                if (Logger.isDebug()) {
                    Logger.debug(logTag, "onArticleInfoLoaded " + info.groupId);
                }

                // The info is cached before the merge below edits its fields.
                this.infoCache.put(info.groupId, info);

                // Each block below keeps one rule. When the server value is present and differs,
                // it is copied into the article and changed is set. Otherwise the info field is
                // reset to its blank value (-1, false or null), so infoCallback sees only values
                // that changed. For example, userLikeStatus 1 with article.userLike already true
                // becomes -1.
                boolean changed = false;
                if (info.userLikeStatus >= 0 && article.userLike != (info.userLikeStatus > 0)) {
                    article.userLike = info.userLikeStatus > 0;
                    changed = true;
                } else {
                    info.userLikeStatus = -1;
                }

                if (info.userDislikeStatus >= 0 && article.userDislike != (info
                        .userDislikeStatus > 0)) {
                    article.userDislike = info.userDislikeStatus > 0;
                    changed = true;
                } else {
                    info.userDislikeStatus = -1;
                }

                // The watch count only grows: an article at 120 with info at 100 keeps 120, and
                // the info count becomes -1.
                if (info.videoWatchCount >= 0 && article.videoWatchCount < info.videoWatchCount) {
                    article.videoWatchCount = info.videoWatchCount;
                    changed = true;
                } else {
                    info.videoWatchCount = -1;
                }

                // A server digg or bury is applied only when the user has done neither; digg takes
                // priority, and bury is always cleared once digg is set.
                if (info.digg) {
                    if (!article.userDigg && !article.userBury) {
                        article.userDigg = true;
                        changed = true;
                    } else {
                        info.digg = false;
                    }
                    info.bury = false;
                } else if (info.bury) {
                    if (!article.userDigg && !article.userBury) {
                        article.userBury = true;
                        changed = true;
                    } else {
                        info.bury = false;
                    }
                }

                if (!StringUtils.isEmpty(info.avatarUrl) && !info.avatarUrl.equals(article.avatarUrl)) {
                    article.avatarUrl = info.avatarUrl;
                    changed = true;
                } else {
                    info.avatarUrl = null;
                }

                if (!StringUtils.isEmpty(info.displayUrl) && !info.displayUrl.equals(article.displayUrl)
                        ) {
                    article.displayUrl = info.displayUrl;
                    changed = true;
                } else {
                    info.displayUrl = null;
                }

                if (!StringUtils.isEmpty(info.displayTitle) && !info.displayTitle.equals(article
                        .displayTitle)) {
                    article.displayTitle = info.displayTitle;
                    changed = true;
                } else {
                    info.displayTitle = null;
                }

                // Deletion marks the article and zeroes pendingCount without setting changed, and
                // the store write below is skipped for deleted info even when other fields
                // changed.
                if (info.deleted) {
                    article.unusedFlag = true;
                    article.pendingCount = 0;
                }
                // needsRefresh is only ever switched on here, never off.
                if (info.needsRefresh && !article.needsRefresh) {
                    article.needsRefresh = true;
                    changed = true;
                }

                if (changed && !info.deleted) {
                    ArticleDataStore.getInstance(context).updateArticleInfo(info);
                }

                if (infoCallback != null) {
                    infoCallback.accept(article, info);
                }
            }

        }
    }

    @Override
    public void onArticleDetail(Article article, ArticleDetail articleDetail) {
        // Forwarded as is, with no change to detailState.
        if (secondaryCallback != null) {
            secondaryCallback.accept(article, articleDetail);
        }
    }

    /**
     * A deleted detail (isFavorite holds the server's delete flag) goes straight to detailCallback
     * with the key and skips any reload.
     */
    @Override
    public void onDetailLoaded(
            Article key, com.ss.android.model.BaseItem article,
            ArticleDetail articleDetail
    ) {
        // articleUrl is taken from the feed ad only when no key article was passed and the ad's
        // articleType is 1; together with the summary it decides below whether the detail has
        // content.
        String articleUrl = null;
        String content = null;
        if (articleDetail != null) {
            this.detailState.detailInfo = articleDetail;
            content = articleDetail.summary;
            if (articleDetail.isFavorite) {
                if (detailCallback != null) {
                    detailCallback.accept(key, articleDetail);
                }
                return;
            } else {
                if (key == null) {
                    if (articleDetail.feedAd != null) {
                        if (articleDetail.feedAd.articleType == 1) {
                            articleUrl = articleDetail.feedAd.articleUrl;
                        }

                    }
                }

                // The feed ad becomes the page's article only when none was set, along with its
                // group flags and article type, which changes what isOriginalType reports below.
                if (this.detailState.article == null) {
                    if (articleDetail.feedAd != null) {
                        this.detailState.article = articleDetail.feedAd;
                        this.detailState.groupFlags = articleDetail.feedAd.groupFlags;
                        this.detailState.articleType = articleDetail.feedAd.articleType;
                    }
                }

            }
        }
        boolean hasContent = !StringUtils.isEmpty(content) || !StringUtils.isEmpty(articleUrl);

        // There are three outcomes. A non-original type with no summary or URL is fetched again
        // through loadModelDetail when the network is up. An original type whose detail is null or
        // lacks related articles is fetched again when online and otherwise delivered. Everything
        // else goes to detailCallback with detailState.article rather than the key, so a null
        // articleDetail on a non-original type triggers a refetch when online.
        if (!detailState.isOriginalType() && !hasContent && NetworkUtils.isNetworkAvailable(context)) {
            detailLoader.loadModelDetail(article.getItemKey(), key, article);
        } else if (detailState.isOriginalType() && (articleDetail == null || !articleDetail
                .hasRelatedArticles())) {
            if (NetworkUtils.isNetworkAvailable(this.context)) {
                detailLoader.loadModelDetail(article.getItemKey(), key, article);
            } else if (this.detailCallback != null) {
                detailCallback.accept(this.detailState.article, articleDetail);
            }
        } else if (detailCallback != null) {
            detailCallback.accept(this.detailState.article, articleDetail);
        }
    }

    @Override
    public void onContentLoaded(String sourceUrl, long result, DownloadResult downloadResult) {
        if (resultCallback != null) {
            resultCallback.accept(sourceUrl, result, downloadResult);
        }
    }

    @Override
    public void onDetailById(
            String contentId,
            Article article, ArticleDetail articleDetail
    ) {
        if (articleDetail != null) {
            // Same state fill as onDetailLoaded, but there is no refetch, and the callback
            // receives the article passed in, even when articleDetail is null.
            detailState.detailInfo = articleDetail;
            if (detailState.article == null) {
                if (articleDetail.feedAd != null) {
                    detailState.article = articleDetail.feedAd;
                    detailState.groupFlags = articleDetail.feedAd.groupFlags;
                    detailState.articleType = articleDetail.feedAd.articleType;
                }
            }
        }
        if (detailCallback != null) {
            detailCallback.accept(article, articleDetail);
        }
    }

    /**
     * The callback replaces any earlier one, so overlapping content loads all report to the latest
     * caller's callback.
     */
    public void loadWithCallback(
            String string, long id,
            TripleCallback<String, Long, DownloadResult> callback
    ) {
        this.resultCallback = callback;
        detailLoader.loadContent(string, id);
    }

    public void loadInfoWithCallback(
            String source, Article article, String logExtra,
            PairCallback<Article, ArticleInfo> callback
    ) {
        this.infoCallback = callback;
        detailLoader.loadArticleInfo(source, article, logExtra);
    }

    /**
     * clearCache selects the cached path (memory cache, then the local store); otherwise the
     * detail is fetched from the server.
     */
    public void loadDetail(
            String source, Article article, com.ss.android.model.BaseItem item,
            boolean clearCache, PairCallback<Article, ArticleDetail> callback
    ) {
        // Stored before the load starts so a result from the loader finds it; onDetailLoaded and
        // onDetailById both use this callback, including after their refetches.
        this.detailCallback = callback;
        if (clearCache) {
            detailLoader.loadDetail(source, article, item);
        } else {
            detailLoader.loadModelDetail(source, article, item);
        }
    }

    public void loadFlag(
            String itemKey, CommentRequest commentRequest,
            PairCallback<CommentRequest, Boolean> callback
    ) {
        this.flagCallback = callback;
        detailLoader.loadFavoriteState(itemKey, commentRequest);
    }

    public void loadSecondary(
            String itemKey, Article article, String logExtra,
            PairCallback<Article, ArticleDetail> callback
    ) {
        this.secondaryCallback = callback;
        detailLoader.loadArticleDetail(itemKey, article, logExtra);
    }

    /**
     * Two-value callback used for every result kind except content loads.
     */
    public interface PairCallback<F, S> {
        void accept(F first, S second);
    }

    /**
     * Three-value callback for content loads: the source URL, the long result and the download
     * result.
     */
    public interface TripleCallback<F, S, T> {
        void accept(F first, S second, T third);
    }
}
