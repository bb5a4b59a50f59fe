/*
 * Builds, binds and reports the row views of a feed list. setCellListener must run first: it takes
 * the list, category and callbacks from the AdapterContext, sizes images from the screen, and
 * creates the image loaders and the background detail loader. getCellView switches on each
 * CellRef's cellType to one bind method; for cellType 0 it also checks ad type, source type and
 * image layout. That bind method reuses or replaces the holder in the view tag, binds the cell,
 * and sends show events and impressions. Article details are prefetched into detailCache, and the
 * lifecycle hooks drive the loaders and the inline video.
 */
package com.ss.android.article.base.feature.feed.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.frameworks.baselib.network.http.util.TaskInfo;
import com.ss.android.action.ActionListener;
import com.ss.android.action.cell.ActionBaseCell;
import com.ss.android.ad.open.AdModel;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.app.ArticleBaseApplication;
import com.ss.android.image.ImageCache;
import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.article.base.feature.detail.model.ArticleDetail;
import com.ss.android.article.base.feature.detail.model.ArticleDetailCache;
import com.ss.android.article.base.feature.detail.presenter.DetailActionHelper;
import com.ss.android.article.base.feature.feed.FeedCellStyleConfig;
import com.ss.android.article.base.feature.feed.FeedHeaderController;
import com.ss.android.article.base.feature.feed.FeedRefreshListener;
import com.ss.android.article.base.feature.feed.cell.AppAdViewHolder;
import com.ss.android.article.base.feature.feed.cell.DownloadAdCellHolder;
import com.ss.android.article.base.feature.feed.cell.AppAdViewHolder3;
import com.ss.android.article.base.feature.feed.cell.FeedAdCell;
import com.ss.android.article.base.feature.feed.cell.FeedAdItemHolder;
import com.ss.android.article.base.feature.feed.cell.FeedCellHolder;
import com.ss.android.article.base.feature.feed.cell.FeedCellView;
import com.ss.android.article.base.feature.feed.cell.LbsAdCellHolder;
import com.ss.android.article.base.feature.feed.cell.TimeLabelHolder;
import com.ss.android.article.base.feature.feedlist.FeedAdapterCallback;
import com.ss.android.article.base.feature.feedlist.FeedCell;
import com.ss.android.article.base.feature.feedlist.AdapterContext;
import com.ss.android.article.base.feature.feedlist.FeedListUtils;
import com.ss.android.article.base.feature.main.MainPageCallback;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.ArticleMeta;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.share.ShareHelper;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.base.feature.video.IVideoControllerContext;
import com.ss.android.article.base.ui.ScaleBadgeImageView;
import com.ss.android.common.ad.AdEventLogger;
import com.ss.android.common.callback.ActionCallback;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.common.load.AsyncLoader;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.NetworkStatusMonitor;
import com.ss.android.dialog.DialogFactory;
import com.ss.android.image.ImageLoader;
import com.ss.android.image.loader.ImageLoader2;
import com.ss.android.image.loader.LoadImagePolicy;
import com.ss.android.newmedia.adbrowser.RelativeTimeFormatter;
import com.ss.android.newmedia.adbrowser.ToastDialog;
import com.ss.android.newmedia.forward.FavoriteForwardPresenter;
import com.ss.android.newmedia.forward.PreloadManager;
import com.ss.android.newmedia.util.AppUtil;
import com.ss.android.ui.res.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渲染 feed 列表中各类 cell
 */
public class ArticleFeedPresenter implements FeedCell {

    /**
     * Host context taken from the AdapterContext in setCellListener. Its type is also checked for
     * MainPageCallback and IVideoControllerContext, which turn on the last-read notice, web
     * preloading and video control.
     */
    Context context;
    WeakHandler recycler;
    Resources resources;
    LayoutInflater layoutInflater;
    AdapterContext config;
    /**
     * AppData singleton. isSendEveryItemShow decides whether a row bound again to the same cell
     * repeats its show events.
     */
    AppData appConfig;

    /**
     * Taken from config.networkMonitor. It gates detail prefetch and web preloading, feeds
     * FeedCellView.getCellType, and goes to every holder constructor except FeedAdItemHolder.
     */
    NetworkStatusMonitor settings;

    //数据列表
    List<CellRef> items;
    // 该cell所属的category名称
    String categoryName;
    /**
     * categoryId holds config.flags and is passed to holder constructors, while categoryName holds
     * config.categoryId.
     */
    int feedType;
    int categoryId;

    /**
     * Every holder built here receives this same AtomicBoolean instance, so setNightMode's writes
     * reach all of them. In reportItemShow, detail loads outside the prefetch setting happen only
     * while it is false.
     */
    AtomicBoolean scrolling;
    FeedAdapterCallback listener;
    // 处理行为数据
    ActionListener actionHelper;

    FavoriteForwardPresenter actionCallback;

    RelativeTimeFormatter cellHelper;
    ToastDialog reportManager;
    DetailActionHelper detailPresenter;
    ShareHelper shareHelper;

    /**
     * Set only when the host implements IVideoControllerContext; while null, setLoading and
     * pauseOrReleaseVideo do nothing.
     */
    IVideoControllerContext videoContext;

    ScaleBadgeImageView dislikeHelper;

    /**
     * Pixel sizes computed once in setCellListener from the screen size and dimension resources.
     * cellWidth and cellHeight also size cellImageLoader, and contentWidth and maxImageWidth size
     * wideImageLoader.
     */
    int cellWidth;
    int cellHeight;
    int contentWidth;
    int adImageWidth;
    int maxImageWidth;
    /**
     * One TaskInfo shared by all six image loaders; onDestroyed cancels it before destroying them.
     */
    TaskInfo networkHelper;
    // 图片缓存管理
    ImageCache feedCache;
    /**
     * ImageLoader2 instances take the full LoadImagePolicy in setImageLoadPolicy, while the
     * ImageLoader ones below are only switched on or off.
     */
    ImageLoader2 cellImageLoader;
    ImageLoader2 wideImageLoader;
    /**
     * largeImageLoader and smallImageLoader are given to each FeedCellView as its image and cover
     * loaders; avatarImageLoader goes to AppAdViewHolder.
     */
    ImageLoader largeImageLoader;
    ImageLoader smallImageLoader;
    ImageLoader thumbImageLoader;
    ImageLoader avatarImageLoader;

    /**
     * Maps an item key to its loaded detail. A key holding null means this presenter requested a
     * load that has not arrived; onDetailLoaded fills only keys already present, setFooterView
     * removes keys, and setEmptyState(true) hands the map to ArticleDetailCache.
     */
    Map<String, ArticleDetail> detailCache;

    /**
     * Assigned in setCellListener; getCellView uses it to preload article and ad web pages, so
     * getCellView needs setCellListener to have run.
     */
    private PreloadManager preloadManager;

    // Loads article details in the background
    AsyncLoader<String, Article, Void, Void, ArticleDetail> detailLoader;
    /**
     * Supplied by a MainPageCallback host. While null, reportItemShow queues nothing for
     * preloading.
     */
    WebArticlePreloadHelper preloadHelper;

    /**
     * Written by setShowDivider. Article holders show headerDivider by it, and the fallback branch
     * of bindAdCell shows extraView by it.
     */
    boolean showItemViews = false;

    /**
     * Worker handed to detailLoader in setCellListener, built with a reference to this presenter.
     */
    AsyncLoader.Worker<String, Article, Void, Void, ArticleDetail> detailCallback = new ArticleQueryCallback(this);

    /**
     * Registered with StatTracker under DialogFactory.SOURCE_FEED at the end of setCellListener
     * and unregistered in onDestroyed.
     */
    private ActionCallback trackingCallback = new LoadCompleteCallback(this);

    /**
     * Row data drawn for view type 9. When null, an empty view is used; cellType 1 binds an image
     * ad and cellType 10 a group ad; any other cellType leaves the view as passed.
     */
    CellRef headerItem;

    View.OnClickListener clickListener;

    /**
     * clearCells sets firstAdItem to the first cell whose cellType is -1 and secondItem to the
     * cell just before it.
     */
    CellRef firstAdItem;
    CellRef secondItem;

    // 自定义 click 事件处理
    private View.OnClickListener cellClickHandler = new LastReadClickListener(this);

    /**
     * Binds the cellType -1 row through a TimeLabelHolder, using type as the list index. A
     * recycled view tagged with any other holder is discarded and a new one inflated, not
     * converted.
     */
    private View bindQuestionCell(int type, View convertView, ViewGroup parent) {
        TimeLabelHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof TimeLabelHolder)) {
            // The question_and_answer category gets its own label layout. A recycled label keeps
            // whichever layout it was first inflated with, even if the category differs.
            int resId = TextUtils.equals("question_and_answer", categoryName)
                    ? R.layout.feed_last_read_label_qa : R.layout.feed_last_read_label;
            convertView = LayoutInflater.from(context).inflate(resId, parent, false);
            holder = new TimeLabelHolder();
            holder.init(context, convertView);
            convertView.setTag(holder);
            convertView.setOnClickListener(cellClickHandler);
        } else {
            holder = (TimeLabelHolder) convertView.getTag();
            // Resetting the height to WRAP_CONTENT lets a recycled label size itself to its
            // content rather than keep a fixed height from its layout params.
            AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
            lp.height = AbsListView.LayoutParams.WRAP_CONTENT;
            convertView.setLayoutParams(lp);
        }

        // 设置view的点击事件监听器
        CellRef cell = items.get(type);
        // Only a label with hasDetail is clickable, and only then is a MainPageCallback host told
        // the label is showing. Otherwise the listener attached at inflation is removed.
        if (cell.hasDetail) {
            convertView.setOnClickListener(cellClickHandler);
            convertView.setClickable(true);
            if (context instanceof MainPageCallback) {
                ((MainPageCallback) context).onLastReadShown();
            }
        } else {
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        // Computed before binding, so it compares against the item from the previous bind. The row
        // counts as reused only when the holder held this same CellRef object and
        // FeedListUtils.hasFlag(convertView) holds.
        boolean reused = (holder.item == cell && FeedListUtils.hasFlag(convertView));

        // A bind failure is only logged; the row is still reported and returned.
        try {
            holder.bindData(cell);
        } catch (Exception e) {
            Logger.logException(e);
        }

        // The event is sent on a first bind, or on every bind when AppData asks for every show.
        // The label is new_tab for __all__ and category for any other feed.
        if (shouldReportShow()) {
            boolean force = appConfig.isSendEveryItemShow();
            if (!reused || force) {
                if ("__all__".equals(categoryName)) {
                    AdEventTracker.logEvent(context, "new_tab", "last_read_show");
                } else {
                    AdEventTracker.logEvent(context, "category", "last_read_show");
                }
            }
        }
        return convertView;
    }

    /**
     * Placeholder for a type 9 row that has no headerItem. A new view is created as GONE, while a
     * non-null convertView is returned unchanged. index appears only in the debug log.
     */
    private View bindEmptyCell(int index, CellRef item, View convertView) {
        if (convertView == null) {
            convertView = new View(context);
            convertView.setVisibility(View.GONE);
        }
        Logger.d("ArticleFeedPresenter",
                "empty view is loaded." + "position:" + index + ";ref:"
                        + item.cellType + ";key:" + item.cellKey);
        return convertView;
    }

    /**
     * Chooses the bind method for data cells. item is read from items by position, while cell is
     * the CellRef passed in; getCellView passes the same object as both. For cellType 0 the tests
     * run in the same order as in getItemType.
     */
    private View bindCellByType(int type, CellRef cell, View convertView, ViewGroup parent) {
        CellRef item = items.get(type);
        switch (item.cellType) {
            case 0:
                // order of branch execution is important
                if (cell.itemId > 0L && cell.adType != 0) {
                    if (cell.adType == 3) {
                        if (cell.adStyle == 1) {
                            convertView = bindAdCell(type, cell, convertView, parent);
                            break;
                        }
                        convertView = bindSingleAdCell(type, cell, convertView, parent);
                    }
                    break;
                }
                // Cells with sourceType 2 take the third-party layout, and this is tested before
                // image layout and adStyle.
                if (cell.sourceType == 2) {
                    convertView = bindSimpleCell(type, item, convertView, parent);
                    break;
                }
                // A large-image card needs both FeedCellView.getCellType returning 2 for the
                // current widths and an imageStyle above 2. getItemType runs the same test to
                // report view type 8.
                if (FeedCellView.getCellType(cell, contentWidth, maxImageWidth, settings) == 2
                        && cell.imageStyle > 2) {
                    convertView = bindAdCardCell(type, cell, convertView, parent);
                    break;
                }
                if (cell.adStyle == 1) {
                    convertView = bindAdCell(type, cell, convertView, parent);
                    break;
                }
                // normal article
                convertView = bindArticleCell(type, cell, convertView, parent);
                break;
            case 1:
                convertView = bindImageAdCell(type, item, convertView, parent);
                break;
            // Type 9 rows render headerItem rather than the row's own cell.
            case 9:
                if (headerItem == null) {
                    convertView = bindEmptyCell(type, item, convertView);
                    break;
                }
                if (headerItem.cellType == 1) {
                    convertView = bindImageAdCell(type, headerItem, convertView, parent);
                    break;
                }
                if (headerItem.cellType == 10) {
                    convertView = bindGroupAdCell(type, headerItem, convertView, parent);
                }
                break;
            // Group cells with adStyle 1 use the app-ad layout. There, bindAdCell's cellType 10
            // branch reports them as download ads.
            case 10:
                if (cell.adStyle == 1) {
                    convertView = bindAdCell(type, item, convertView, parent);
                    break;
                }
                convertView = bindGroupAdCell(type, item, convertView, parent);
                break;
            case 16:
                convertView = bindSingleAdCell(type, item, convertView, parent);
                break;
            case 30:
                convertView = bindLbsAdCell(type, item, convertView, parent);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Returns a feed_cell view whose tag is a FeedCellView. Callers must pass null for any view
     * whose tag is not a FeedCellHolder, because the reuse branch casts the tag. A reused view
     * tagged with another holder type keeps its inflated views; a new FeedCellView copies the old
     * holder's state, takes over the tag, and gets the same share helper and loaders as a fresh
     * one.
     */
    private View bindCommonCell(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.feed_cell, parent, false);
            FeedCellView viewHolder = new FeedCellView(context, settings, listener,
                    actionHelper, actionCallback, categoryId, cellHelper, cellWidth, cellHeight,
                    contentWidth, maxImageWidth, scrolling, reportManager, dislikeHelper);
            viewHolder.setShareHelper(shareHelper);
            viewHolder.setImageLoader(largeImageLoader);
            viewHolder.setCoverLoader(smallImageLoader);

            viewHolder.bindViews(convertView);

            convertView.setTag(viewHolder);
        } else {
            FeedCellHolder holder = (FeedCellHolder) convertView.getTag();
            if (!(holder instanceof FeedCellView)) {
                FeedCellView viewHolder = new FeedCellView(context, settings, listener,
                        actionHelper, actionCallback, categoryId, cellHelper, cellWidth, cellHeight,
                        contentWidth, maxImageWidth, scrolling, reportManager, dislikeHelper);
                viewHolder.copyStateFrom(holder);
                convertView.setTag(viewHolder);

                viewHolder.setShareHelper(shareHelper);
                viewHolder.setImageLoader(largeImageLoader);
                viewHolder.setCoverLoader(smallImageLoader);
            }
        }
        return convertView;
    }

    // 获取文章详细内容：先查本地，没有再请求
    static ArticleDetail fetchArticleDetail(Article article) {
        ArticleDetail articleDetail = null;
        if (article == null) {
            return articleDetail;
        }
        try {
            Context appContext = ArticleBaseApplication.getInstance();
            ArticleDataStore dataStore = ArticleDataStore.getInstance(appContext);

            if (dataStore != null) {
                articleDetail = dataStore.getArticleDetail(article, false);
            }

            if (articleDetail == null || StringUtils.isEmpty(articleDetail.summary)) {
                articleDetail = ArticleQueryThread.requestArticleDetail(dataStore, article, false, null);
            }
        } catch (Throwable e) {
            Logger.w("ArticleFeedPresenter", "get article detail exception: " + e);
        }
        return articleDetail;
    }

    // 设置cell背景
    private void applyCellStyle(int position, View view) {
        // Rows with cellType -1 keep their own background; every other row gets the shared feed
        // cell background.
        if (items.get(position).cellType != -1) {
            FeedCellStyleConfig.applyCellBackground(view);
        }
    }

    /**
     * Reports with headerImage false; only bindAdCardCell passes true.
     */
    private void reportItemShow(boolean isReUsed, boolean needOuterLogEvent, CellRef item,
                                Article article, ActionBaseCell actionCell) {
        reportItemShow(isReUsed, needOuterLogEvent, item, article, actionCell, false);
    }

    /**
     * Sends the show signals for an article row in this order: third-party track URLs, the ad show
     * event, the comment show event, the impression, the first impression time, a detail load and
     * web preloading. isReUsed suppresses the URLs and both events unless needOuterLogEvent is
     * set. The impression and the steps after it run on every call.
     */
    private void reportItemShow(boolean isReUsed, boolean needOuterLogEvent, CellRef item,
                                Article article, ActionBaseCell actionCell, boolean headerImage) {
        if ((!isReUsed || needOuterLogEvent)
                && item.adTrackUrls != null && item.adTrackUrls.size() > 0) {
            AppUtil.sendUrls(item.adTrackUrls, context, false, 1);
        }

        // If adding log_extra fails, adExtra becomes null and the ad event goes out without extra
        // data. An empty logExtra leaves it as an empty object and does not set the cell's log
        // extra.
        JSONObject adExtra = new JSONObject();
        try {
            if (!StringUtils.isEmpty(item.logExtra)) {
                adExtra.put("log_extra", item.logExtra);
                actionCell.setLogExtra(item.logExtra);
            }
        } catch (Exception e) {
            adExtra = null;
        }

        if (item.itemId > 0L && (!isReUsed || needOuterLogEvent)) {
            // 如果item是广告，上报广告展示
            AdEventLogger.logUmengAdEvent(context, "embeded_ad", "show", item.itemId, 0L,
                    adExtra, 2);
        }

        // The featured comment list wins over the plain comment. Example: zzComments whose first
        // entry has commentId 5 gives id 5 and has_zz_comment 1, even when comment is also set;
        // only this case adds mid.
        boolean hasZZComment = article.zzComments != null && !article.zzComments.isEmpty();
        if ((article.comment != null || hasZZComment) && (!isReUsed || needOuterLogEvent)) {
            long id;
            if (hasZZComment) {
                id = article.zzComments.get(0).commentId;
            } else {
                id = article.comment.commentId;
            }
            JSONObject extJson = new JSONObject();
            try {
                extJson.put("has_zz_comment", hasZZComment ? 1 : 0);
                extJson.put("gid", article.groupId);
                extJson.put("item_id", article.itemId);
                if (hasZZComment) {
                    extJson.put("mid", article.zzComments.get(0).mediaId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // __all__ logs headline_comment_show, while __favor__, __pgc__ and __search__ log
            // nothing. Any other category logs its own name followed by _comment_show, for example
            // sports_comment_show.
            if (categoryName.equals("__all__")) {
                AdEventTracker.logEvent(context, "click_list_comment", "headline_comment_show", item.itemId, id, extJson);
            } else if (!categoryName.equals("__favor__")
                    && !categoryName.equals("__pgc__")
                    && !categoryName.equals("__search__")) {
                AdEventTracker.logEvent(context, "click_list_comment",
                        categoryName + "_comment_show", item.itemId, id, extJson);
            }
        }

        // 记录展示行为
        String sourceTag = "";
        // A positive itemId becomes the source tag as text; ordinary articles get an empty tag.
        // The same tag is sent with the impression and stored on the cell.
        if (item.itemId > 0L) {
            sourceTag = String.valueOf(item.itemId);
        }

        String itemKey = article.getItemKey();
        // The cell type handed to FeedImpressionHelper is recomputed here from the current widths
        // and settings.
        FeedImpressionHelper.attachImpression(item, actionCell, headerImage,
                FeedCellView.getCellType(item, contentWidth, maxImageWidth, settings));
        actionCell.reportImpression(1, itemKey, String.valueOf(article.groupId), sourceTag, "item_id", article.itemId, "aggr_type", article.aggrType, item.logExtra);
        actionCell.setSourceTag(sourceTag);
        // The impression time is stored once. The first report stamps the current time and saves
        // it through ArticleDataStore; later reports only log it in debug builds.
        if (article.impressionTimestamp <= 0L) {
            article.setImpressionTime(System.currentTimeMillis());
            ArticleDataStore dataStore = ArticleDataStore.getInstance(context);
            if (dataStore != null) {
                dataStore.saveImpression(article);
            }
        } else if (Logger.debug()) {
            Logger.v("ArticleFeedPresenter", "has impression : gid = " + article.groupId
                    + ", title = " + article.title + ", ts = " + article.impressionTimestamp);
        }

        // 请求详细信息
        if (article.isNoDetail() && settings.shouldPrefetch() && detailLoader != null) {
            String key = article.getItemKey();
            detailCache.put(key, null);
            detailLoader.loadData(key, article, null, null);
        } else if (!scrolling.get() && article.isNoDetail() && detailLoader != null) {
            String key = article.getItemKey();
            detailCache.put(key, null);
            detailLoader.loadData(key, article, null, null);
        }

        //如果是web类型的item 则将其添加到预加载队列当中
        if (preloadHelper != null && item.itemId <= 0L) {
            preloadHelper.preload(article);
        }
    }

    /**
     * Binds the app-ad layout for three kinds of cell: articles with adStyle 1 (cellType 0, adType
     * 0), group ads (cellType 10) and action ads (cellType 0, adType 3). An AppAdViewHolder tag is
     * reused; no tag or any other tag leads to a fresh inflation.
     */
    private View bindAdCell(int type, CellRef cell, View convertView, ViewGroup parent) {
        AppAdViewHolder viewHolder;
        if (convertView == null || !(convertView.getTag() instanceof AppAdViewHolder)) {
            convertView = layoutInflater.inflate(R.layout.feed_app_ad_cell, parent, false);
            viewHolder = new AppAdViewHolder(context, settings, listener, actionHelper,
                    categoryId, cellHelper, cellWidth, cellHeight, contentWidth, maxImageWidth,
                    scrolling, 0);
            viewHolder.setImageLoader(avatarImageLoader);

            viewHolder.bindViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            AppAdViewHolder holder = (AppAdViewHolder) convertView.getTag();
            if (!(holder instanceof AppAdViewHolder)) {
                viewHolder = new AppAdViewHolder(context, settings, listener, actionHelper,
                        categoryId, cellHelper, cellWidth, cellHeight, contentWidth, maxImageWidth,
                        scrolling, 0);
                viewHolder.copyFrom(holder);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (AppAdViewHolder) convertView.getTag();
            }
        }

        if (cell != null) {
            // 视图复用
            boolean reused = viewHolder.cellModel == cell && FeedListUtils.hasFlag(convertView);
            // Ordinary articles are reported through reportItemShow, as in bindArticleCell.
            // isReused is written to the cell before bind, so it is current while binding.
            if (cell.cellType == 0 && cell.adType == 0) {
                try {
                    cell.isReused = reused;
                    viewHolder.bind(cell, type);
                } catch (Exception e) {
                    Logger.logException(e);
                }

                Article article = cell.article;
                boolean needOuterLogEvent = appConfig.isSendEveryItemShow();
                if (reused && !needOuterLogEvent && Logger.debug()) {
                    Logger.d("ArticleFeedPresenter",
                            "skip show event for item view: " + type);
                }
                if (shouldReportShow()) {
                    reportItemShow(reused, needOuterLogEvent, cell, article, viewHolder);
                }
            } else if (cell.cellType == 10) {
                // A holder moved to a different cell drops its downloadInfo, so the previous
                // cell's download state does not carry over.
                if (!reused) {
                    viewHolder.downloadInfo = null;
                }
                try {
                    viewHolder.bind(cell, type);
                } catch (Exception e) {
                    Logger.logException(e);
                }
                if (shouldReportShow()) {
                    // adExtra stays null when logExtra is empty. A null feedAd throws inside the
                    // try; the catch leaves adExtra null, and the skip path below is taken.
                    JSONObject adExtra = null;
                    try {
                        if (!StringUtils.isEmpty(cell.feedAd.logExtra)) {
                            adExtra = new JSONObject();
                            adExtra.put("log_extra", cell.feedAd.logExtra);
                            viewHolder.setLogExtra(cell.feedAd.logExtra);
                        }
                    } catch (Exception e) {
                        adExtra = null;
                    }

                    // 发送广告展示 event
                    if (!appConfig.isSendEveryItemShow() && reused || cell.feedAd == null) {
                        if (Logger.debug()) {
                            Logger.d("ArticleFeedPresenter",
                                    "skip show event for ad view: " + type);
                        }
                    } else {
                        AdEventLogger.logUmengAdEvent(context, "feed_download_ad", "card_show", cell.feedAd.adId, 0L,
                                adExtra, 2);
                        // 三方曝光监测
                        if (cell != null && cell.feedAd != null) {
                            AppUtil.sendUrls(cell.feedAd.trackUrls, context);
                        }
                        AdEventLogger.logUmengAdEvent(context, "embeded_ad", "show", cell.feedAd.adId, 0L,
                                adExtra, 2);
                    }
                    // The source tag prefers the ad's source name, then a positive adId, and is
                    // empty otherwise. The impression is recorded even when the show event was
                    // skipped.
                    String sourceTag = "";
                    if (cell.feedAd != null) {
                        if (!StringUtils.isEmpty(cell.feedAd.source)) {
                            sourceTag = cell.feedAd.source;
                        } else if (cell.feedAd.adId > 0L) {
                            sourceTag = String.valueOf(cell.feedAd.adId);
                        }
                    }
                    viewHolder.reportImpression(2, String.valueOf(cell.itemId), sourceTag, cell.logExtra);
                    viewHolder.setSourceTag(sourceTag);
                }
            } else if (cell.cellType == 0 && cell.adType == 3) {
                // Action ads log the embedded show through AdEventTracker, and the card show with
                // the ad's displayType. A null actionAd makes the try below throw; the empty catch
                // leaves adExtra as an empty object.
                try {
                    viewHolder.bind(cell, type);
                } catch (Exception e) {
                    Logger.logException(e);
                }
                if (shouldReportShow()) {
                    JSONObject adExtra = new JSONObject();
                    try {
                        if (!StringUtils.isEmpty(cell.actionAd.logExtra)) {
                            adExtra.put("log_extra", cell.actionAd.logExtra);
                            viewHolder.setLogExtra(cell.actionAd.logExtra);
                        }
                    } catch (Exception e) {
                    }

                    // 发送广告展示 event
                    if (!appConfig.isSendEveryItemShow() && reused || cell.actionAd == null) {
                        if (Logger.debug()) {
                            Logger.d("ArticleFeedPresenter",
                                    "skip show event for ad view: " + type);
                        }
                    } else {
                        AdEventTracker.logEvent(context, "embeded_ad", "show", cell.actionAd.adId, 0L, adExtra);
                        AdEventLogger.logUmengAdEvent(context, "feed_call", "card_show", cell.actionAd.adId, cell.actionAd.displayType, adExtra, 2);
                        // 三方曝光监测
                        AppUtil.sendUrls(cell.actionAd.trackUrls, context);
                    }
                    String sourceTag = "";
                    if (cell.actionAd != null) {
                        sourceTag = String.valueOf(cell.actionAd.adId);
                    }
                    viewHolder.reportImpression(2, String.valueOf(cell.itemId), sourceTag, cell.logExtra);
                    viewHolder.setSourceTag(sourceTag);
                }
            } else {
                // A cell that fits none of the three cases is not bound at all; only extraView's
                // visibility is updated.
                viewHolder.extraView.setVisibility(showItemViews ? View.VISIBLE : View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Large-image cards (view type 8) are drawn by FeedCellView, whose cell type 2 lays out the
     * large image and the video styles; FeedItemCell, an older copy of that cell, stays out of the
     * build (README). The impression is reported with headerImage set to true.
     */
    private View bindAdCardCell(int type, CellRef cell, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only a view already tagged with a FeedCellView is reused here, a stricter test than
        // bindArticleCell's check for any FeedCellHolder.
        if (convertView != null && !(convertView.getTag() instanceof FeedCellView)) {
            view = null;
        }
        convertView = bindCommonCell(view, parent);
        FeedCellView viewHolder = (FeedCellView) convertView.getTag();

        // 视图复用
        boolean reused = viewHolder.article == cell && FeedListUtils.hasFlag(convertView);

        try {
            cell.isReused = reused;
            viewHolder.bindArticle(cell, type);
        } catch (Exception e) {
            Logger.logException(e);
        }
        // headerDivider follows showItemViews, the flag set by setShowDivider.
        viewHolder.headerDivider.setVisibility(showItemViews ? View.VISIBLE : View.GONE);

        // 发送 item 展示 event
        Article article = cell.article;
        boolean needOuterLogEvent = appConfig.isSendEveryItemShow();
        if (reused && !needOuterLogEvent && Logger.debug()) {
            Logger.d("ArticleFeedPresenter", "skip show event for item view: " + type);
        }

        if (shouldReportShow()) {
            reportItemShow(reused, needOuterLogEvent, cell, article, viewHolder, true);
        }
        return convertView;
    }

    /**
     * Default binding for cellType 0 articles. A convertView tagged with any FeedCellHolder goes
     * to bindCommonCell, which swaps in a FeedCellView when needed; any other view is dropped and
     * inflated anew.
     */
    private View bindArticleCell(int type, CellRef cell, View convertView, ViewGroup parent) {
        FeedCellView viewHolder = null;
        View view = convertView;
        if (convertView != null && !(convertView.getTag() instanceof FeedCellHolder)) {
            view = null;
        }
        view = bindCommonCell(view, parent);
        viewHolder = (FeedCellView) view.getTag();

        // 视图复用
        boolean reused = (viewHolder.article == cell && FeedListUtils.hasFlag(view));
        // The reuse result is stored on the cell before bindArticle, so that bind sees whether the
        // same cell is being shown again.
        try {
            cell.isReused = reused;
            viewHolder.bindArticle(cell, type);
        } catch (Exception e) {
            Logger.logException(e);
        }
        viewHolder.headerDivider.setVisibility(showItemViews ? View.VISIBLE : View.GONE);

        // 发送 item 展示 event
        Article article = cell.article;
        // needOuterLogEvent makes a reused row send its show events anyway. With it off, the debug
        // log below records each skipped row.
        boolean needOuterLogEvent = appConfig.isSendEveryItemShow();
        if (reused && !needOuterLogEvent && Logger.debug()) {
            Logger.d("ArticleFeedPresenter", "skip show event for item view: " + type);
        }

        if (shouldReportShow()) {
            reportItemShow(reused, needOuterLogEvent, cell, article, viewHolder);
        }
        return view;
    }

    // 展示 adType=3 的广告cell
    private View bindSingleAdCell(int type, CellRef cell, View convertView, ViewGroup parent) {
        // Reached for action ads (adType 3 whose adStyle is not 1) and for cellType 16 rows. The
        // holder becomes a FeedAdCell, either freshly inflated or converted from another
        // FeedCellHolder with copyStateFrom.
        FeedAdCell viewHolder = null;
        View view = convertView;
        if (convertView != null && !(convertView.getTag() instanceof FeedCellHolder)) {
            view = null;
        }
        if (view == null) {
            view = layoutInflater.inflate(R.layout.feed_cell, parent, false);
            viewHolder = new FeedAdCell(context, settings, listener, actionHelper,
                    categoryId, cellHelper,
                    cellWidth, cellHeight, contentWidth, maxImageWidth, adImageWidth, scrolling);
            viewHolder.bindViews(view);
            view.setTag(viewHolder);
        } else {
            FeedCellHolder holder = (FeedCellHolder) view.getTag();
            if (!(holder instanceof FeedAdCell)) {
                viewHolder = new FeedAdCell(context, settings, listener, actionHelper,
                        categoryId, cellHelper,
                        cellWidth, cellHeight, contentWidth, maxImageWidth, adImageWidth, scrolling);
                viewHolder.copyStateFrom(holder);
                view.setTag(viewHolder);
            } else {
                viewHolder = (FeedAdCell) view.getTag();
            }
        }

        // 视图复用
        boolean reused = viewHolder.article == cell && FeedListUtils.hasFlag(view);
        try {
            viewHolder.bindArticle(cell, type);
        } catch (Exception e) {
            Logger.logException(e);
        }

        if (shouldReportShow()) {
            JSONObject adExtra = new JSONObject();
            try {
                if (!StringUtils.isEmpty(cell.actionAd.logExtra)) {
                    adExtra.put("log_extra", cell.actionAd.logExtra);
                    viewHolder.setLogExtra(cell.actionAd.logExtra);
                }
            } catch (Exception e) {
            }
            // Skipped when the row is reused without send-every, or when actionAd is null; a null
            // actionAd has already made the try above throw. Unlike bindAdCell's adType 3 branch,
            // both events here go through AdEventLogger.
            if (!appConfig.isSendEveryItemShow() && reused || cell.actionAd == null) {
                if (Logger.debug()) {
                    Logger.d("ArticleFeedPresenter", "skip show event for ad view: " + type);
                }
            } else {
                AdEventLogger.logUmengAdEvent(context, "embeded_ad", "show", cell.actionAd.adId, 0L, adExtra, 2);
                AdEventLogger.logUmengAdEvent(context, "feed_call", "card_show", cell.actionAd.adId, cell.actionAd.displayType, adExtra, 2);
                // 三方曝光监测
                AppUtil.sendUrls(cell.actionAd.trackUrls, context);
            }

            String sourceTag = "";
            if (cell.actionAd != null) {
                sourceTag = String.valueOf(cell.actionAd.adId);
            }
            viewHolder.reportImpression(2, String.valueOf(cell.itemId), sourceTag, cell.logExtra);
            viewHolder.setSourceTag(sourceTag);
        }
        return view;
    }

    /**
     * Binds cellType 10 download ads, and type 9 headerItems with cellType 10, through a
     * DownloadAdCellHolder. A null cell still gets a tagged holder but no binding or events.
     */
    private View bindGroupAdCell(int type, CellRef cell, View convertView, ViewGroup parent) {
        DownloadAdCellHolder viewHolder = null;
        View view = convertView;
        if (convertView != null && !(convertView.getTag() instanceof FeedCellHolder)) {
            view = null;
        }
        if (view == null) {
            view = layoutInflater.inflate(R.layout.feed_cell, parent, false);
            viewHolder = new DownloadAdCellHolder(context, settings, listener, actionHelper,
                    categoryId, cellHelper,
                    cellWidth, cellHeight, contentWidth, maxImageWidth, adImageWidth, scrolling);
            viewHolder.bindViews(view);
            view.setTag(viewHolder);
        } else {
            FeedCellHolder holder = (FeedCellHolder) view.getTag();
            if (!(holder instanceof DownloadAdCellHolder)) {
                viewHolder = new DownloadAdCellHolder(context, settings, listener, actionHelper,
                        categoryId, cellHelper,
                        cellWidth, cellHeight, contentWidth, maxImageWidth, adImageWidth, scrolling);
                viewHolder.copyStateFrom(holder);
                view.setTag(viewHolder);
            } else {
                viewHolder = (DownloadAdCellHolder) holder;
            }
        }
        if (cell != null) {
            // 视图复用
            boolean reused = viewHolder.article == cell && FeedListUtils.hasFlag(view);
            // downloadInfo is cleared only when the cell changes, so binding the same ad again
            // keeps its download state.
            if (!reused) {
                viewHolder.downloadInfo = null;
            }

            try {
                viewHolder.bindArticle(cell, type);
            } catch (Exception e) {
                Logger.logException(e);
            }

            if (shouldReportShow()) {
                JSONObject adExtra = null;
                try {
                    if (!StringUtils.isEmpty(cell.feedAd.logExtra)) {
                        adExtra = new JSONObject();
                        adExtra.put("log_extra", cell.feedAd.logExtra);
                        viewHolder.setLogExtra(cell.feedAd.logExtra);
                    }
                } catch (Exception e) {
                    adExtra = null;
                }

                // 发送广告展示 event
                if (!appConfig.isSendEveryItemShow() && reused || cell.feedAd == null) {
                    if (Logger.debug()) {
                        Logger.d("ArticleFeedPresenter",
                                "skip show event for ad view: " + type);
                    }
                } else {
                    AdEventLogger.logUmengAdEvent(context, "feed_download_ad", "card_show", cell.feedAd.adId, 0L,
                            adExtra, 2);
                    // 三方曝光监测
                    if (cell != null && cell.feedAd != null) {
                        AppUtil.sendUrls(cell.feedAd.trackUrls, context);
                    }
                    AdEventLogger.logUmengAdEvent(context, "embeded_ad", "show", cell.feedAd.adId, 0L,
                            adExtra, 2);
                }

                String sourceTag = "";
                if (cell.feedAd != null) {
                    if (!StringUtils.isEmpty(cell.feedAd.source)) {
                        sourceTag = cell.feedAd.source;
                    } else if (cell.feedAd.adId > 0L) {
                        sourceTag = String.valueOf(cell.feedAd.adId);
                    }
                }

                viewHolder.reportImpression(2, String.valueOf(cell.itemId), sourceTag, cell.logExtra);
                viewHolder.setSourceTag(sourceTag);
            }
        }

        return view;
    }

    // lbs广告
    private View bindLbsAdCell(int type, CellRef cell, View convertView, ViewGroup parent) {
        // Binds cellType 30 location ads through LbsAdCellHolder. The show event is built by
        // AdModel.logShow from the lbsAd itself, not from a JSON extra assembled here.
        LbsAdCellHolder viewHolder = null;
        View view = convertView;
        if (convertView != null && !(convertView.getTag() instanceof FeedCellHolder)) {
            view = null;
        }
        if (view == null) {
            view = layoutInflater.inflate(R.layout.feed_cell, parent, false);
            viewHolder = new LbsAdCellHolder(context, settings, listener, actionHelper,
                    categoryId, cellHelper,
                    cellWidth, cellHeight, contentWidth, maxImageWidth, adImageWidth, scrolling);
            viewHolder.bindViews(view);
            view.setTag(viewHolder);
        } else {
            FeedCellHolder holder = (FeedCellHolder) view.getTag();
            if (!(holder instanceof LbsAdCellHolder)) {
                viewHolder = new LbsAdCellHolder(context, settings, listener, actionHelper,
                        categoryId, cellHelper,
                        cellWidth, cellHeight, contentWidth, maxImageWidth, adImageWidth, scrolling);
                viewHolder.copyStateFrom(holder);
                view.setTag(viewHolder);
            } else {
                viewHolder = (LbsAdCellHolder) holder;
            }
        }
        // 视图复用
        boolean reused = viewHolder.article == cell && FeedListUtils.hasFlag(view);
        try {
            viewHolder.bindArticle(cell, type);
        } catch (Exception e) {
            Logger.logException(e);
        }

        if (shouldReportShow()) {
            if (cell.lbsAd != null) {
                viewHolder.setLogExtra(cell.lbsAd.logExtra);
            }
            if (!appConfig.isSendEveryItemShow() && reused || cell.lbsAd == null) {
                if (Logger.debug()) {
                    Logger.d("ArticleFeedPresenter", "skip show event for lbsAd view: " + type);
                }
            } else {
                AdModel.logShow(context, "embeded_ad", cell.lbsAd);
            }

            String sourceTag = "";
            if (cell.lbsAd != null) {
                sourceTag = String.valueOf(cell.lbsAd.adId);
            }

            viewHolder.reportImpression(2, String.valueOf(cell.itemId), sourceTag, cell.logExtra);
            viewHolder.setSourceTag(sourceTag);
        }
        return view;
    }

    /**
     * Binds cellType 1 rows, and type 9 headerItems with cellType 1, through AppAdViewHolder3. The
     * ad data is cell.ugcCell, an ArticleMeta, whose groupId serves as the ad id in the event and
     * the source tag.
     */
    private View bindImageAdCell(int type, CellRef cell, View convertView, ViewGroup parent) {
        AppAdViewHolder3 viewHolder = null;
        if (convertView != null && !(convertView.getTag() instanceof FeedCellHolder)) {
            convertView = null;
        }
        ArticleMeta ad = cell.ugcCell;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.feed_cell, parent, false);

            viewHolder = new AppAdViewHolder3(context, settings, listener, actionHelper,
                    categoryId, cellHelper, cellWidth, cellHeight, contentWidth, maxImageWidth,
                    scrolling);
            viewHolder.bindViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            FeedCellHolder holder = (FeedCellHolder) convertView.getTag();
            if (!(holder instanceof AppAdViewHolder3)) {
                viewHolder = new AppAdViewHolder3(context, settings, listener, actionHelper,
                        categoryId, cellHelper, cellWidth, cellHeight, contentWidth, maxImageWidth,
                        scrolling);
                viewHolder.copyStateFrom(holder);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (AppAdViewHolder3) holder;
            }
        }
        // 视图复用
        boolean reused = viewHolder.article == cell && FeedListUtils.hasFlag(convertView);
        try {
            viewHolder.bindArticle(cell, type);
        } catch (Exception e) {
            Logger.logException(e);
        }

        if (shouldReportShow()) {
            JSONObject adExtra = null;
            try {
                if (!StringUtils.isEmpty(ad.logExtra)) {
                    adExtra = new JSONObject();
                    adExtra.put("log_extra", ad.logExtra);
                    viewHolder.setLogExtra(ad.logExtra);
                } else {
                    adExtra = null;
                }
            } catch (Exception e) {
            }

            // 发送广告展示 event
            if (!appConfig.isSendEveryItemShow() && reused || ad == null) {
                if (Logger.debug()) {
                    Logger.d("ArticleFeedPresenter",
                            "skip show event for ad view: " + type);
                }
            } else {
                // 三方曝光监测
                AppUtil.sendUrls(ad.trackUrls, context);
                AdEventLogger.logUmengAdEvent(context, "embeded_ad", "show", ad.groupId, 0L,
                        adExtra, 2);
            }
            String sourceTag = "";
            if (ad != null) {
                if (!StringUtils.isEmpty(ad.source)) {
                    sourceTag = ad.source;
                } else if (ad.groupId > 0L) {
                    sourceTag = String.valueOf(ad.groupId);
                }
            }

            viewHolder.reportImpression(2, String.valueOf(cell.itemId), sourceTag, cell.logExtra);
            viewHolder.setSourceTag(sourceTag);
        }

        return convertView;
    }

    /**
     * Gates all show reporting and, in getCellView, the background styling. It returns true, so
     * those steps run on every bind.
     */
    private boolean shouldReportShow() {
        return true;
    }

    /**
     * Binds sourceType 2 articles with the feed_third_party_cell layout. Unlike the other bind
     * methods, a view tagged with a different holder is inflated anew rather than converted.
     * Reporting goes through reportItemShow.
     */
    private View bindSimpleCell(int type, CellRef cell, View convertView, ViewGroup parent) {
        FeedAdItemHolder viewHolder = null;
        View view = convertView;
        if (convertView != null && !(convertView.getTag() instanceof FeedAdItemHolder)) {
            view = null;
        }
        if (view == null) {
            view = layoutInflater.inflate(R.layout.feed_third_party_cell, parent, false);
            viewHolder = new FeedAdItemHolder(context, listener);
            viewHolder.bindViews(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (FeedAdItemHolder) view.getTag();
        }

        // 视图复用
        boolean reused = viewHolder.model == cell && FeedListUtils.hasFlag(view);
        try {
            viewHolder.bindModel(cell, type);
        } catch (Exception e) {
            Logger.logException(e);
        }

        Article article = cell.article;
        boolean needOuterLogEvent = appConfig.isSendEveryItemShow();
        if (reused && !needOuterLogEvent && Logger.debug()) {
            Logger.d("ArticleFeedPresenter", "skip show event for item view: " + type);
        }
        if (shouldReportShow()) {
            reportItemShow(reused, needOuterLogEvent, cell, article, viewHolder);
        }
        return view;
    }

    /**
     * 获取 cell 的 view 类型
     */
    @Override
    public int getItemType(CellRef cell) {
        // Maps a cell to a view type for recycling. cellType -1 gives 5, 3 gives 2, 32 gives 9,
        // and 1, 10, 16 and 30 give 1; any other cellType gives 0. For cellType 0: itemId 4 with
        // adType 3 gives 1, and with another nonzero adType gives 0. Otherwise sourceType 2 gives
        // 7, a large-image layout with imageStyle 3 gives 8, and anything else gives 1.
        int type = 1;
        switch (cell.cellType) {
            case -1:
                return 5;
            case 0:
                if (cell.itemId > 0L && cell.adType != 0) {
                    if (cell.adType == 3) {
                        return type;
                    }
                    break;
                }
                if (cell.sourceType == 2) {
                    return 7;
                }
                if (FeedCellView.getCellType(cell, contentWidth, maxImageWidth, settings) == 2
                        && cell.imageStyle > 2) {
                    type = 8;
                }
                return type;
            case 1:
            case 10:
            case 16:
            case 30:
                return type;
            case 3:
                return 2;
            case 32:
                return 9;
            default:
                break;
        }
        return 0;
    }

    @Override
    public View getCellView(final int position, View convertView, ViewGroup
            parent, boolean enableFooter, boolean isScrolling) {
        // Returns null for an empty list. Cell types -1, 0, 1, 9, 10, 16 and 30 are bound. Any
        // other cellType, including 3 and 32, which getItemType does map, yields a null view, and
        // styling applies only to non-null views.
        if (CollectionUtils.isEmpty(items)) {
            return null;
        }
        View view = null;
        CellRef item = items.get(position);
        switch (item.cellType) {
            case -1:
                view = bindQuestionCell(position, convertView, parent);
                break;
            case 0:
            case 1:
            case 9:
            case 10:
            case 16:
            case 30:
                view = bindCellByType(position, item, convertView, parent);
                break;
            default:
                break;
        }

        if (view != null && shouldReportShow()) {
            applyCellStyle(position, view);
            view.setTag(R.id.feed_cell_style_flag, Boolean.FALSE);
        }
        // 预加载
        if (item.cellType == 0) {
            // Web pages are preloaded with a marker header, but only when settings allow it. That
            // means the article URL for preload-type articles, or the ad's webUrl for group ads
            // with preloadWeb above 0. It runs on each call, including rebinding of the same row.
            if (item.article != null && item.article.isPreloadType() && settings.isPreloadEnabled()) {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("TOUTIAO-PRELOAD", "*");
                preloadManager.preload(item.article.articleUrl, headers);
            }
        } else if (item.cellType == 10 && item.feedAd != null
                && item.feedAd.preloadWeb > 0
                && settings.isPreloadEnabled()) {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("TOUTIAO-PRELOAD", "*");
            preloadManager.preload(item.feedAd.webUrl, headers);
        }
        return view;
    }

    @Override
    public void setOnItemClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void setHeaderView(View header) {
        // Acts on the tag of the given view. A FeedHeaderController that is showing is refreshed,
        // then hidden. A FeedCellView whose article has no stored detail and no pending load
        // starts one. A null view is ignored.
        if (header == null) {
            return;
        }

        Object tag = header.getTag();

        if (tag instanceof FeedHeaderController) {
            FeedHeaderController headerController = (FeedHeaderController) tag;
            if (headerController.isHeaderShown()) {
                headerController.refreshHeader();
                headerController.setHeaderVisible(false);
            }
        }

        // load detail when the view appears
        if (tag instanceof FeedCellView && detailLoader != null) {
            CellRef cell = ((FeedCellView) tag).article;
            if (cell != null && cell.article != null) {
                String key = cell.article.getItemKey();
                // get returns null both for absent keys and for keys requested but not yet filled,
                // so isPending is what stops a second request while a load is in flight.
                if (detailCache.get(key) == null && !detailLoader.isPending(key)) {
                    detailCache.put(key, null);
                    detailLoader.loadData(key, cell.article, null, null);
                }
            }
        }
    }

    @Override
    public void setCellListener(AdapterContext config) {
        // Initialises the presenter and must run before the bind and lifecycle methods, which
        // dereference the fields set here. A null config returns early and leaves them unset. Each
        // call creates a new detail loader, detail map, scrolling flag and set of image loaders.
        if (config == null) {
            return;
        }
        this.config = config;
        context = config.context;
        resources = context.getResources();
        layoutInflater = LayoutInflater.from(context);
        appConfig = AppData.getInstance();
        items = config.items;
        categoryName = config.categoryId;
        feedType = config.listType;
        categoryId = config.flags;
        settings = config.networkMonitor;
        preloadManager = PreloadManager.getInstance();
        detailLoader = new AsyncLoader<>(32, 1, detailCallback);
        detailCache = new HashMap<>();
        // preloadHelper is assigned only for a MainPageCallback host.
        if (context instanceof MainPageCallback) {
            preloadHelper = ((MainPageCallback) context).getWebArticlePreloadHelper();
        }
        scrolling = new AtomicBoolean(false);
        actionHelper = config.actionListener;
        listener = config.callback;
        if (context instanceof IVideoControllerContext) {
            videoContext = (IVideoControllerContext) context;
        }
        cellHelper = new RelativeTimeFormatter(context);
        reportManager = config.toastDialog;
        dislikeHelper = config.badgeView;
        int avatarSize = resources.getDimensionPixelSize(R.dimen.feed_avatar_size);
        // 16 dp converted to pixels, for example 48 at density 3. It sizes smallImageLoader and
        // avatarImageLoader.
        int smallAvatarSize = (int) ToastUtils.dpToPx(context, 16.0F);
        recycler = config.recycleHelper;
        detailPresenter = config.detailHelper;
        shareHelper = config.shareHelper;
        int imageHeightRatio = resources.getDimensionPixelSize(R.dimen.feed_small_image_height);
        int imageWidthRatio = resources.getDimensionPixelSize(R.dimen.feed_small_image_width);
        int screenWidth = ToastUtils.getScreenWidth(context);
        int screenHeight = resources.getDisplayMetrics().heightPixels;
        int imageSpacing = resources.getDimensionPixelOffset(R.dimen.feed_small_image_spacing);
        int horizontalPadding = resources.getDimensionPixelOffset(R.dimen.feed_item_padding) * 2;
        resources.getDimensionPixelOffset(R.dimen.feed_item_extra_offset);
        // 三图模式下单张小图的尺寸
        cellWidth = (screenWidth - imageSpacing) / 3;
        // Example: screenWidth 1080 and spacing 12 give cellWidth (1080 - 12) / 3 = 356. With
        // small-image dimensions of 150 high by 200 wide, cellHeight = 150 * 356 / 200 = 267;
        // multiplying before dividing keeps integer division from losing more.
        cellHeight = imageHeightRatio * cellWidth / imageWidthRatio;
        // Padding is removed from both sides: 1080 minus 2 * 30 gives 1020.
        contentWidth = screenWidth - horizontalPadding;
        // adImageWidth subtracts the ad paddings instead and is used by FeedAdCell,
        // DownloadAdCellHolder and LbsAdCellHolder.
        adImageWidth = screenWidth - resources.getDimensionPixelOffset(R.dimen.feed_ad_padding_left)
                - resources.getDimensionPixelOffset(R.dimen.feed_ad_padding_right);
        // In __all__ the widest image is the content width. Other categories allow twice the
        // screen height, or twice the width if the height reads 0; for example 1920 * 2 = 3840.
        if ("__all__".equals(categoryName)) {
            maxImageWidth = contentWidth;
        } else {
            maxImageWidth = (screenHeight > 0 ? screenHeight : screenWidth) * 2;
        }
        networkHelper = new TaskInfo();
        feedCache = new ImageCache(context);
        cellImageLoader = new ImageLoader2(context, networkHelper, 16, 20, 2, feedCache, cellWidth, cellHeight);
        wideImageLoader = new ImageLoader2(context, networkHelper, 4, 8, 2, feedCache, contentWidth, maxImageWidth,
                R.drawable.feed_large_image_placeholder);
        largeImageLoader = new ImageLoader(R.drawable.feed_avatar_placeholder, networkHelper, feedCache,
                avatarSize * 2, false, avatarSize, true, 32, 4);
        // Of the six loaders, only largeImageLoader and smallImageLoader receive the night-mode
        // setting here.
        largeImageLoader.setNightMode(appConfig.isNightMode());
        smallImageLoader = new ImageLoader(R.drawable.feed_avatar_placeholder, networkHelper, feedCache,
                smallAvatarSize * 2, false, smallAvatarSize, true, 16, 2);
        smallImageLoader.setNightMode(appConfig.isNightMode());
        int thumbSize = resources.getDimensionPixelSize(R.dimen.feed_thumb_size);
        thumbImageLoader = new ImageLoader(R.drawable.feed_thumb_placeholder, networkHelper, feedCache,
                thumbSize, false, thumbSize, true);
        avatarImageLoader = new ImageLoader(R.drawable.feed_avatar_placeholder, networkHelper, feedCache,
                smallAvatarSize * 2, false, smallAvatarSize, true, 16, 2);
        StatTracker.register(DialogFactory.SOURCE_FEED, trackingCallback);
    }

    void onDetailLoaded(Article article, ArticleDetail detail) {
        // A null or summary-less detail is ignored, as is a null article. Otherwise the article is
        // marked excluded before the key check, so even untracked loads mark it. The detail is
        // stored only if its key is still present, so a key removed by setFooterView is not added
        // back.
        if (detail == null || StringUtils.isEmpty(detail.summary)) {
            return;
        }
        if (article == null) {
            return;
        }
        article.excluded = true;
        String key = article.getItemKey();
        // only keep details that were requested by this presenter
        if (detailCache.containsKey(key)) {
            detailCache.put(key, detail);
            if (Logger.debug()) {
                Logger.d("ArticleDetailCache", "onDetailLoaded: key = " + key +
                        ", detail = " + detail + " ArticleDetailCache Size = " + detailCache.size());
            }
        }
    }

    /**
     * 设置image的 load 策略
     */
    @Override
    public void setImageLoadPolicy(LoadImagePolicy loadImagePolicy) {
        // ImageLoader2 instances take the policy itself; ImageLoader instances only switch loading
        // off for NEVER and on for any other policy. After onDestroyed the null checks make this
        // do nothing.
        if (cellImageLoader != null) {
            cellImageLoader.setLoadImagePolicy(loadImagePolicy);
        }
        if (wideImageLoader != null) {
            wideImageLoader.setLoadImagePolicy(loadImagePolicy);
        }
        if (thumbImageLoader != null) {
            thumbImageLoader.setLoadEnabled(loadImagePolicy != LoadImagePolicy.NEVER);
        }
        if (largeImageLoader != null) {
            largeImageLoader.setLoadEnabled(loadImagePolicy != LoadImagePolicy.NEVER);
        }
        if (smallImageLoader != null) {
            smallImageLoader.setLoadEnabled(loadImagePolicy != LoadImagePolicy.NEVER);
        }
    }

    @Override
    public void setNightMode(boolean nightModeFlag) {
        // The flag is stored in scrolling, the AtomicBoolean shared with every holder.
        // reportItemShow's detail loads outside the prefetch setting happen only while it is
        // false.
        if (scrolling.get() != nightModeFlag) {
            scrolling.set(nightModeFlag);
        }
    }

    @Override
    public int getColumnCount() {
        // Fixed value, independent of the list and its state.
        return 12;
    }

    @Override
    public void setFooterView(View footer) {
        // A FeedRefreshListener tag gets onRefreshRequested, with any exception logged. A
        // FeedCellView tag has its article's key removed from detailCache, so a detail still
        // loading for it is discarded when it arrives.
        if (footer == null) {
            return;
        }

        Object tag = footer.getTag();

        if (tag instanceof FeedRefreshListener) {
            FeedRefreshListener feedRefreshListener = (FeedRefreshListener) tag;
            try {
                feedRefreshListener.onRefreshRequested();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        if (tag instanceof FeedCellView) {
            FeedCellView cellObject = (FeedCellView) tag;
            CellRef cell = cellObject.article;
            if (cell != null && cell.article != null) {
                String key = cell.article.getItemKey();
                detailCache.remove(key);
                if (Logger.debug()) {
                    Logger.d("ArticleDetailCache", "remove key = " + key);
                }
            }
        }
    }

    @Override
    public void removeCellListener(AdapterContext config) {
    }

    @Override
    public void setShowDivider(boolean showDivider) {
        showItemViews = showDivider;
    }

    /**
     * 预取文章详情信息
     */
    @Override
    public boolean isItemVisible(CellRef item) {
        // Starts a detail load for an ordinary article that has no detail, and returns true only
        // when it did. Other cell types, a null article or an article with detail return false.
        // Unlike setHeaderView, it does not check whether a load is already pending.
        if (item == null || item.cellType != 0 || item.article == null) {
            return false;
        }
        Article article = item.article;

        if (article.isNoDetail() && detailLoader != null) {
            detailCache.put(article.getItemKey(), null);
            detailLoader.loadData(article.getItemKey(), article, null, null);
            return true;
        }
        return false;
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Forwards to the video controller only when the host supplies one and its video id
        // matches the id of AppData's current feed item, compared with StringUtils.isEqual.
        if (videoContext != null) {
            IVideoController videoController = videoContext.getVideoController();
            if (videoController != null) {
                Article article = appConfig.getCurrentFeedItem();
                if (article != null && StringUtils.isEqual(
                        article.videoId, videoController.getVideoId())) {
                    videoController.syncPosition(isLoading);
                }
            }
        }
    }

    /**
     * 当前分类的非全屏视频：暂停或释放
     *
     * @param onPause true 暂停，false 释放
     */
    public void pauseOrReleaseVideo(boolean onPause) {
        // Acts only on an inline player whose category equals this presenter's categoryName. A
        // full-screen player, or one whose category is empty or different, is left alone.
        if (videoContext == null) {
            return;
        }
        IVideoController videoController = videoContext.getVideoController();
        if (videoController == null) {
            return;
        }
        if (!videoController.isFullScreen()) {
            boolean pause = !StringUtils.isEmpty(videoController.getCategory()) && videoController.getCategory().equals(categoryName);
            if (pause) {
                if (onPause) {
                    videoController.pauseVideo();
                } else {
                    videoController.releaseMedia();
                }
            }
        }
    }

    // 释放使用到的资源
    @Override
    public void onDestroyed() {
        // Work is stopped before references are dropped. The report dialog is cancelled, the
        // detail loader stopped, and the shared TaskInfo cancelled. Each loader is then destroyed
        // and nulled, so the null checks elsewhere skip them afterwards. The video is released and
        // the StatTracker registration removed last.
        if (reportManager != null) {
            reportManager.cancel();
        }
        if (detailLoader != null) {
            detailLoader.stop();
        }

        if (networkHelper != null) {
            networkHelper.cancel();
        }

        if (cellImageLoader != null) {
            cellImageLoader.destroy();
        }
        if (wideImageLoader != null) {
            wideImageLoader.destroy();
        }
        if (largeImageLoader != null) {
            largeImageLoader.destroy();
        }
        if (thumbImageLoader != null) {
            thumbImageLoader.destroy();
        }
        if (smallImageLoader != null) {
            smallImageLoader.destroy();
        }
        if (avatarImageLoader != null) {
            avatarImageLoader.destroy();
        }

        detailLoader = null;
        cellImageLoader = null;
        wideImageLoader = null;
        largeImageLoader = null;
        thumbImageLoader = null;
        smallImageLoader = null;
        avatarImageLoader = null;

        // 停止当前播放视频
        pauseOrReleaseVideo(false);
        if (trackingCallback != null) {
            StatTracker.unregister(DialogFactory.SOURCE_FEED, trackingCallback);
        }
    }

    @Override
    public void onPaused() {
        // Pauses each image loader that onDestroyed has not cleared.
        if (cellImageLoader != null) {
            cellImageLoader.pause();
        }
        if (wideImageLoader != null) {
            wideImageLoader.pause();
        }
        if (largeImageLoader != null) {
            largeImageLoader.pause();
        }
        if (thumbImageLoader != null) {
            thumbImageLoader.pause();
        }
        if (smallImageLoader != null) {
            smallImageLoader.pause();
        }
        if (avatarImageLoader != null) {
            avatarImageLoader.pause();
        }
    }

    /**
     * @param needRelease true -- hand the detail cache over;
     *                    false -- release the video
     */
    @Override
    public void setEmptyState(boolean needRelease) {
        // Only one of the two actions happens. With false the detail map is not handed over; with
        // true the video is left as it is.
        if (!needRelease) {
            pauseOrReleaseVideo(false);
        } else {
            ArticleDetailCache.setDetailMap(detailCache);
        }
    }

    @Override
    public void onResumed() {
        // Resumes the detail loader and each image loader that onDestroyed has not cleared.
        if (detailLoader != null) {
            detailLoader.resume();
        }

        if (cellImageLoader != null) {
            cellImageLoader.resume();
        }
        if (wideImageLoader != null) {
            wideImageLoader.resume();
        }
        if (largeImageLoader != null) {
            largeImageLoader.resume();
        }
        if (thumbImageLoader != null) {
            thumbImageLoader.resume();
        }
        if (smallImageLoader != null) {
            smallImageLoader.resume();
        }
        if (avatarImageLoader != null) {
            avatarImageLoader.resume();
        }
    }

    // 记录第一个时间标签 cell 及其前一个 cell
    @Override
    public void clearCells() {
        int i;
        // Scans from the start and stops at the first cellType -1 cell, so i holds its index.
        for (i = 0; i < items.size(); i++) {
            CellRef cell = items.get(i);
            if (cell.cellType == -1) {
                firstAdItem = cell;
                break;
            }
        }

        // If no such cell exists, i ends at items.size(), and secondItem is not touched. Example:
        // a label at index 3 sets secondItem to index 2, while a label at index 0 or 1 leaves
        // secondItem unchanged.
        if (firstAdItem != null && i > 1 && i < items.size()) {
            secondItem = items.get(i - 1);
        }
    }

    @Override
    public void onStopped() {
    }

    public void onDetach() {
    }

    @Override
    public int getPosition() {
        return 5;
    }
}
