/*
 * Keeps a feed of cells on screen and handles what the user does to them: filtering, taps that
 * open content, dislikes with undo, favorites, and the tip bar above the list. The cells live in
 * items, and refreshItems is the one pass that drops filtered, disliked and expired cells and
 * pushes the result into the adapter; most event callbacks change cell flags and then call it. A
 * tap goes through onItemActionArgs into openItem, which logs ad events and then opens an app URL,
 * a browser page or the subclass's detail screen. A dislike sets currentItem (from
 * onItemActionWithFlag, onItemEvent or onActionDoneWithFlag) and then runs dislikeItem, which
 * reports the action, collapses or removes the row and offers an undo tip that restoreDislikedItem
 * serves. Listeners registered in onActivityCreated are removed in onDestroyView, so the two must
 * stay paired.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.model.SharePlatform;
import com.ss.android.action.ActionListener;
import com.ss.android.action.comment.CommentWriteDialog;
import com.ss.android.ad.AdBackFlow;
import com.ss.android.ad.open.AdOpener;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.article.base.feature.detail.presenter.DetailActionHelper;
import com.ss.android.article.base.feature.feed.FeedScrollController;
import com.ss.android.article.base.feature.feed.model.CellAdData;
import com.ss.android.article.base.feature.feed.model.DislikeWord;
import com.ss.android.article.base.feature.feed.model.FeedItem;
import com.ss.android.article.base.feature.feed.presenter.AdDislikeThread;
import com.ss.android.article.base.feature.feed.presenter.FeedActionHandler;
import com.ss.android.article.base.feature.feed.presenter.FeedListState;
import com.ss.android.article.base.feature.feed.presenter.FeedPopupManager;
import com.ss.android.article.base.feature.feed.presenter.SubscribedVideoPgcManager;
import com.ss.android.article.base.feature.feedlist.FeedAdapterCallback;
import com.ss.android.article.base.feature.feedlist.FeedListAdapter;
import com.ss.android.article.base.feature.main.MainPageCallback;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.ArticleMeta;
import com.ss.android.article.base.feature.model.CallAdModel;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.model.VideoArticle;
import com.ss.android.article.base.feature.refresh.RefreshManager;
import com.ss.android.article.base.feature.share.ShareHelper;
import com.ss.android.article.base.imageutil.NestedFlagMap;
import com.ss.android.article.base.imageutil.OpenUrlHelper;
import com.ss.android.article.base.ui.LoadingFlashView;
import com.ss.android.article.base.ui.NoDataView;
import com.ss.android.article.base.ui.NoDataViewFactory;
import com.ss.android.article.base.ui.ScaleBadgeImageView;
import com.ss.android.article.base.ui.TipViewController;
import com.ss.android.article.base.ui.ViewAnimationHelper;
import com.ss.android.common.ad.AdEventLogger;
import com.ss.android.common.app.BaseFragment;
import com.ss.android.common.callback.ActionCallback;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.ui.view.PinnedHeaderListView;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.util.NetworkStatusMonitor;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.model.ActionRecord;
import com.ss.android.model.BaseItem;
import com.ss.android.model.FeedItemRef;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.activity.browser.BrowserActivity;
import com.ss.android.newmedia.adbrowser.AdStatusView;
import com.ss.android.newmedia.adbrowser.AdsAppBaseActivity;
import com.ss.android.newmedia.adbrowser.ToastDialog;
import com.ss.android.newmedia.forward.FavoriteForwardPresenter;
import com.ss.android.newmedia.util.AppUtil;
import com.ss.android.res.R;
import com.ss.android.theme.ThemeResolver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the layout, the load request, the detail screen and message display. This
 * class also acts as the adapter's callback, the list's scroll listener, and a listener for
 * app-wide action and refresh events.
 */
public abstract class BaseArticleListFragment extends BaseFragment implements AbsListView.OnScrollListener,
        WeakHandler.IHandler, com.handmark.pulltorefresh.library.PullToRefreshBase.OnViewScrollListener, AppData.ActionListener,
        RefreshManager.RefreshListener, FeedAdapterCallback {

    private static final String TAG = "ArticleListFragment";
    protected boolean initialized;
    public boolean pendingLoad;
    protected boolean nightMode;
    /**
     * Passed to FeedEventLogger when updateMoreReporter first creates it; later changes to this
     * field do not reach an existing reporter.
     */
    protected int refreshType = 1;

    /**
     * Tip types that showTips stores as the tips view's tag. getTipsTag reads the tag back, and
     * onTipsClicked and onActionCode switch on these values.
     */
    protected static final int TIP_NONE = 0;
    protected static final int TIP_MESSAGE = 1;
    protected static final int TIP_UNDISLIKE = 2;

    /**
     * The cells behind the adapter. restoreDislikedItem expects them in descending behotTime order
     * when it searches for an insertion point. refreshItems hands this same list to
     * listAdapter.replaceItems.
     */
    protected final List<CellRef> items = new ArrayList<>();// non null
    /**
     * Its pageOffset is the list index that the event callbacks pass to refreshItems, so the
     * current position can be re-found after removals.
     */
    protected final FeedListState listState = new FeedListState();
    protected List<CellRef> extraItems;

    protected FeedActionHandler feedPresenter;
    protected FeedPopupManager listPresenter;
    protected SubscribedVideoPgcManager feedAdPresenter;
    protected int selectionOffset;
    protected AppData appConfig;

    /**
     * Held through a weak reference, which by itself does not keep the popup from being
     * garbage-collected.
     */
    protected WeakReference<DislikePopup> dislikePopupRef;

    protected WeakReference<PopupWindow> popupRef;
    /**
     * Set from hasLoadingItem() just before dislikeItem removes a row; every refreshItems pass
     * resets it to false.
     */
    protected boolean hasLoadingItem;
    protected WindowManager windowManager;
    protected TipViewController tipsBar;
    protected View tipsView;
    protected TextView tipsText;
    protected View tipsCloseView;
    protected View tipsDivider;
    protected View bottomDivider;
    protected TextView footerText;
    protected TextView footerSubText;
    protected ListView listView;
    protected PullToRefreshListView refreshListView;

    private final int maxCachedItems = 200;
    protected FeedListAdapter listAdapter;
    protected ActionListener actionManager;

    protected FooterViewHolder footerHolder;

    /**
     * moreItem is the cell whose more menu is open and is also what moreReporter logs. currentItem
     * is the target of the latest action or dislike; dislikeItem reads it and clears it at the
     * end. pendingDislikeItem is the last disliked cell, kept so the undo tip can restore it.
     */
    protected CellRef moreItem;
    protected CellRef currentItem;
    protected CellRef pendingDislikeItem;
    /**
     * Adapter position of currentItem, recorded by onItemActionWithFlag.
     */
    protected int currentPosition;
    protected long lastRefreshTime;

    protected CommentWriteDialog actionHelper;
    protected NetworkStatusMonitor lifecycleHelper;
    protected DetailActionHelper detailPresenter;
    protected ShareHelper shareHelper;
    private LoadingFlashView loadingView;
    protected ScaleBadgeImageView emptyStateHelper;
    protected ToastDialog scrollHelper;
    protected FavoriteForwardPresenter favoriteHelper;
    private RefreshManager feedListenerRegistry;
    protected AccountManager2 accountManager;
    protected boolean dataLoaded;
    protected NoDataView noDataView;
    protected NoDataView noNetworkView;
    protected View rootView;
    protected Context appContext;
    protected AdOpener mTipsModel;
    protected String tipsDefaultText;
    View clickedView;
    /**
     * Per-position flags that onItemUpdated writes and canHandleItem reads. It is created on the
     * first write.
     */
    private NestedFlagMap<CellRef> dislikeFilter;
    /** 隐藏Tips条  */
    protected Runnable hideTipsRunnable = new FeedScrollRunnable(this);
    protected View.OnClickListener headerClickListener = new FeedPopupDismissListener(this);
    protected View.OnClickListener dislikePopupListener = new FeedCommentClickListener(this);
    protected View.OnClickListener dislikeItemListener = new FeedPopupCloseListener(this);
    protected AdapterView.OnItemClickListener itemClickListener = new FeedItemClickListener(this);
    /**
     * Bound to the main looper, so posted runnables such as hideTipsRunnable run on the UI thread.
     * onDestroyView clears all of its callbacks and messages.
     */
    protected WeakHandler mainHandler = new WeakHandler(Looper.getMainLooper(), this);
    protected ActionCallback eventListener = new ArticleRefCallback(this);

    private ViewAnimationHelper.AnimationEndCallback animationEndHandler = new FeedAnimationListener(this);
    ActionCallback moreItemListener = new FeedDislikeCallback(this);
    /**
     * Given to the popup and more-menu managers so their choices come back into this fragment.
     */
    FeedScrollController.Listener feedCallback = new FeedItemDispatcher(this);
    protected FeedScrollController.Callback feedCallbackAlt = new FeedRefreshListener(this);
    protected DislikeDialogManager moreMenu;
    protected FeedEventLogger moreReporter;

    /**
     * Reports the dislike as an analytics event. The selected reason ids come from currentItem's
     * filter words, not from the cellRef argument, so callers must have currentItem set.
     */
    private void sendDislikeEvent(CellRef cellRef, FeedItemRef feedItemRef) {
        if (cellRef == null || currentItem.filterWords == null) {
            return;
        }
        if (feedItemRef == null) {
            return;
        }
        JSONObject jSONObject = new JSONObject();
        String label = "";
        try {
            jSONObject.put("category_name", getListName());
            jSONObject.put("itemId", feedItemRef.itemId);
            jSONObject.put("aggrType", feedItemRef.aggrType);
            JSONArray jSONArray = new JSONArray();
            for (DislikeWord dislikeWord : currentItem.filterWords) {
                if (dislikeWord.isSelected) {
                    jSONArray.put(dislikeWord.id);
                }
            }
            jSONObject.put("filter_words", jSONArray);
            // With no reason ticked, for example, the array stays empty and the label becomes
            // confirm_no_reason; one or more ticked ids gives confirm_with_reason.
            label = jSONArray.length() == 0 ? "confirm_no_reason" : "confirm_with_reason";

            if (!StringUtils.isEmpty(cellRef.logExtra)) {
                jSONObject.put("log_extra", cellRef.logExtra);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent even when building the JSON failed part-way, because the catch only prints the
        // exception; in that case the label may still be empty.
        AdEventTracker.onEvent(appContext, "dislike", label, feedItemRef.groupId, 0L, jSONObject);
        if (moreItem != null && moreItem.hasFilterWords()) {
        }
    }
    
    private void updateMoreReporter(){
        // The logger is built once, using the list name, max behot time and refresh type at that
        // moment; later calls only swap in the current moreItem.
        if(moreReporter==null){
            moreReporter = new FeedEventLogger(getActivity(), moreItem, getListName(), getMaxBehotTime(), refreshType);
        }
        moreReporter.setFeedItem(moreItem);
    }

    /**
     * 后台不喜欢文章后， 重加。
     */
    private void restoreDislikedItem() {
        // The pending cell is cleared first, so a second undo tap after this one finds nothing to
        // restore.
        CellRef cellRef = pendingDislikeItem;
        pendingDislikeItem = null;
        if (cellRef == null || items == null || listAdapter == null) {
            return;
        }
        // index ends at the first cell older than the restored one, which keeps descending time
        // order. Example: behotTimes 900, 800, 700 and a restored cell at 750 stop the walk at
        // 700, so index is 2 and the cell goes between 800 and 700.
        int index = 0;
        if (cellRef.cellType == 0) {
            Article article = cellRef.article;
            // Restores only if the article is still marked disliked; if something else already
            // undid it, there is nothing to put back.
            if (article == null || !article.userDislike) {
                return;
            }
            for (CellRef existing : items) {
                if (existing.behotTime < cellRef.behotTime) {
                    break;
                }
                if (existing == cellRef) {
                    return;
                }
                // Another cell with the same group id already shows this article, so re-inserting
                // it would duplicate the article.
                if (existing.article != null && article != null
                        && existing.article.groupId == cellRef.article.groupId) {
                    return;
                }
                index++;
            }
            if (index > items.size()) {
                return;
            }
            // Clears the flag so the next refreshItems pass keeps the article, and sends item
            // action 10, the same code dislikeItem sends when it toggles a dislike off.
            article.userDislike = false;
            feedPresenter.dispatchArticleAction(10, article, cellRef.itemId);
        } else {
            for (CellRef existing : items) {
                if (existing.behotTime < cellRef.behotTime) {
                    break;
                }
                if (existing == cellRef) {
                    return;
                }
                index++;
            }
            if (index > items.size()) {
                return;
            }
            // Non-article cells are hidden through cellLayoutOverride; clearing it lets
            // refreshItems keep the cell.
            cellRef.cellLayoutOverride = false;
        }

        if (cellRef.cellType == 10) {
            AdEventLogger.logAdEventWithoutExtValue(appContext, "feed_download_ad", "undislike", cellRef.feedAd.adId, cellRef.feedAd.logExtra, 2);
        } else if (cellRef.cellType == 16 && cellRef.actionAd != null) {
            AdEventLogger.logAdEventWithExtra(appContext, "feed_call", "undislike", cellRef.actionAd.adId, cellRef.actionAd.displayType, cellRef.actionAd.logExtra, 2);
        }
        // Inserted before refreshList, so the adapter is rebuilt with the cell already in place.
        items.add(index, cellRef);
        refreshList();
        // the cache gets back the cell that the dislike took out of it (saveDislike)
        if (CellRef.isStorableType(cellRef.cellType)) {
            ArticleDataStore.getInstance(appContext).appendCells(Collections.singletonList(cellRef));
        }
    }

    /**
     * Builds a dislike ActionRecord for currentItem: cell time, item id and aggr type (articles
     * only), cell category, the current time, and a JSON body of extra data plus the selected
     * reason ids.
     */
    void sendDislikeAction() {
        if (currentItem == null || !CellRef.isDislikeType(currentItem.cellType)) {
            return;
        }
        long cellTime = currentItem.getCellTime();
        long itemId = 0;
        int aggrType = 0;
        if (currentItem.isArticle()) {
            itemId = currentItem.article.itemId;
            aggrType = currentItem.article.aggrType;
        }
        int cellCategory = currentItem.getCellCategory();
        long currentTimeMillis = System.currentTimeMillis();
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("extra", currentItem.actionExtra);
            JSONArray jSONArray = new JSONArray();
            for (DislikeWord dislikeWord : currentItem.filterWords) {
                if (dislikeWord.isSelected) {
                    jSONArray.put(dislikeWord.id);
                }
            }
            jSONObject.put("filter_words", jSONArray);
            // For category 3 cells the body also carries the ad id, whether the cell was read
            // (readTimestamp above zero), and its log extra.
            if (cellCategory == 3) {
                jSONObject.put("ad_id", currentItem.getItemId());
                jSONObject.put("clicked", currentItem.readTimestamp > 0);
                jSONObject.put("log_extra", currentItem.logExtra);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e(TAG, "exception in sendDislikeAction : " + e.toString());
        }
        String params = jSONObject.toString();
        ActionRecord record = new ActionRecord("dislike", new FeedItemRef(cellTime, itemId, aggrType), cellCategory, currentTimeMillis, params);
        // queued with the app's other user actions; the action sender posts them in batches
        appConfig.enqueueAction(record);
    }

    /**
     * Shows the plain dislike popup to the left of the anchor, centred on it vertically. Its
     * confirm button runs dislikePopupListener.
     */
    private void showDislikePopup(View anchor) {
        Activity activity = getActivity();
        if (activity == null || anchor == null) {
            return;
        }
        DislikePopup popup = new DislikePopup(activity);
        popup.setOnConfirmClickListener(dislikePopupListener);
        dislikePopupRef = new WeakReference<>(popup);
        int[] iArr = new int[2];
        anchor.getLocationOnScreen(iArr);
        int dimensionPixelSize = activity.getResources().getDimensionPixelSize(R.dimen.dislike_popup_margin);
        // Example: anchor at screen x 500, popup width 300, padding-left 10 and margin 12 gives x
        // = 500 - 300 + 10 - 12 = 198. For y, anchor at 800, popup height 100, padding 8 top and 8
        // bottom, height 48 gives 800 - 50 + 8 + 16 = 774.
        int x = (iArr[0] - popup.getWidth()) + anchor.getPaddingLeft() - dimensionPixelSize;
        int y = (iArr[1] - (popup.getHeight() / 2)) + anchor.getPaddingTop() + ((anchor.getHeight() - anchor.getPaddingTop()) - anchor.getPaddingBottom()) / 2;
        // Clamped so a popup near the left or top edge still starts on screen.
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        popup.show(anchor, 0, x, y);
    }

    /**
     * Logs a click event only for article cells whose groupId and itemId are both positive,
     * attaching log_extra when the cell has it. The isDetail argument plays no part in the result.
     */
    private void logEmbeddedAdClick(int position, boolean isDetail) {
        if (getActivity() == null) {
            return;
        }
        Object item = listAdapter.getItemAt(position);
        if (item instanceof CellRef) {
            CellRef cellRef = (CellRef) item;
            if (cellRef.article != null && cellRef.isArticle() && cellRef.article.groupId > 0 && cellRef.itemId > 0) {
                JSONObject jSONObject;
                try {
                    if (!StringUtils.isEmpty(cellRef.logExtra)) {
                        jSONObject = new JSONObject();
                        jSONObject.put("log_extra", cellRef.logExtra);
                    } else {
                        jSONObject = null;
                    }
                } catch (Exception e) {
                    jSONObject = null;
                }
                AdEventLogger.logUmengAdEvent(appContext, "embeded_ad", "click", cellRef.itemId, 0L, jSONObject, 2);
            }
        }
    }

    /**
     * Opens Taobao or JD links through their SDKs; returns true if the click was handled.
     */
    private boolean tryOpenThirdParty(final CellRef cellRef) {
        // Every path here returns false. Links with other schemes are declined at once; links with
        // the two SDK schemes are only logged. Either way openItem goes on to open the URL through
        // its general path.
        if (cellRef == null || cellRef.article == null) {
            return false;
        }
        final Article article = cellRef.article;
        if (StringUtils.isEmpty(article.openUrl)
                || !(article.openUrl.startsWith("jdsdk://") || article.openUrl.startsWith("taobaosdk://"))) {
            return false;
        }
        JSONObject extra = new JSONObject();
        try {
            if (!StringUtils.isEmpty(cellRef.logExtra)) {
                extra.put("log_extra", cellRef.logExtra);
            }
        } catch (Exception e) {
        }

        // jdsdk:// and taobaosdk:// links need the JD Kepler / Taobao shopping SDKs, which this
        // build does not bundle: the item opens as a web page instead.
        Logger.d(TAG, "no shopping sdk for " + article.openUrl + " " + extra);
        return false;
    }

    /**
     * Called at the end of every refreshItems pass, after the adapter has the new items.
     */
    protected abstract void onListUpdated();

    public void hideNoDataView() {
        ToastUtils.setViewVisibility(noDataView, View.GONE);
    }

    public void showNoDataView() {
        // The empty-result view is created on first need and reused; the loading view is hidden so
        // the two never show together.
        if (noDataView == null) {
            noDataView = NoDataViewFactory.createView(getActivity(), getView(),
                    NoDataViewFactory.ImgOption.build(NoDataViewFactory.ImgType.NOT_FOUND),
                    NoDataViewFactory.TextOption.build(getString(R.string.not_found_tip)),
                    null);
        }
        ToastUtils.setViewVisibility(loadingView, View.GONE);
        noDataView.applyTheme();
        noDataView.setVisibility(View.VISIBLE);
    }

    protected abstract int getContentType();

    @Override
    public int getListType() {
        return 0;
    }

    @Override
    public String getListName() {
        return null;
    }

    protected int getTipsTag() {
        // Returns the tip type that showTips stored, or 0 (TIP_NONE) when there is no tips view or
        // no integer tag.
        int tag = 0;
        if (tipsView != null) {
            Object viewTag = tipsView.getTag();
            if (viewTag instanceof Integer) {
                tag = ((Integer) viewTag).intValue();
            }
        }
        return tag;
    }
    
    public void onFirstShow(){}

    public void stopLoading() {
        if (loadingView != null) {
            loadingView.startFlashing();
        }
    }

    protected abstract int getLayoutResId();

    /**
     * Filters items in place, updates the adapter, and returns the index of the previously current
     * cell in the filtered list. With skipFlip false and nothing removed, the visible rows are
     * only marked dirty and the adapter is notified instead of refilled.
     */
    protected final int refreshItems(int currentListIndex, boolean skipFlip) {
        if (items == null) {
            return currentListIndex;
        }
        boolean dataUpdated = skipFlip; // where skipFlip means dataUpdated
        if (!dataUpdated) {
            markChildrenDirty();
        }
        CellRef prevListItem = null;
        // The cell at the caller's index is remembered so its new index can be found after
        // removals; an index out of range, such as the -1 from refreshList, is returned unchanged.
        if (currentListIndex >= 0 && currentListIndex < items.size()) {
            prevListItem = items.get(currentListIndex);
        }
        // With the default of true, articles the user disliked are dropped here; a subclass
        // returning false keeps them in the list.
        boolean bShowDislikedAd = shouldKeepFilteredItems();
        Iterator<CellRef> iterator = items.iterator();
        boolean changed = false;// 当前视野是否改变
        while (iterator.hasNext()) {
            CellRef cellRef = iterator.next();
            if (cellRef != null) {
                boolean markRemove = false;
                if (cellRef.cellType == 0) {
                    if (cellRef.isArticle()) {
                        Article article = cellRef.article;
                        if (article != null) {
                            if (article.unusedFlag || (bShowDislikedAd && article.userDislike)) {
                                iterator.remove();
                                markRemove = true;
                                changed = true;
                            }
                        }
                    }
                } else if (cellRef.cellType == 10) {
                    // Ads with cellLayoutOverride set, such as those dislikeItem hid, are removed;
                    // otherwise the video ad decides through shouldFilter.
                    if (cellRef.cellLayoutOverride) {
                        markRemove = true;
                        iterator.remove();
                        changed = true;
                    } else {
                        VideoArticle videoArticle = cellRef.feedAd;
                        if (videoArticle != null && videoArticle.shouldFilter(appContext)) {
                            markRemove = true;
                            iterator.remove();
                            changed = true;
                        }
                    }
                } else if (cellRef.cellType == 1 || cellRef.cellType == 9 ||
                        cellRef.cellType == 16 || cellRef.cellType == 30) {
                    if (cellRef.cellLayoutOverride) {
                        markRemove = true;
                        iterator.remove();
                        changed = true;
                    }
                }

                // markRemove records that the iterator already removed this cell, so an expired ad
                // is not removed a second time; a second iterator.remove() for the same element
                // throws IllegalStateException.
                cellRef.refreshExpired();
                if (cellRef.adHasExpire) {
                    if (!markRemove) {
                        iterator.remove();
                    }
                    markRemove = true;
                    // An expired cell is both dropped here and passed to saveFeedCategory.
                    appConfig.saveFeedCategory(cellRef);
                    changed = true;
                }

                if (!changed && markRemove) {
                    changed = true;
                }
            }
        }
        if (changed) {
            // Example: current cell at index 5 and two earlier cells removed gives indexOf 3, so
            // the caller gets 3. If the current cell itself was removed, indexOf is -1 and the old
            // index is kept.
            if (prevListItem != null) {
                int j = items.indexOf(prevListItem);
                if (j >= 0) {
                    currentListIndex = j;
                }
            }
            dataUpdated = true;
        }
        if (listAdapter != null) {
            onItemsUpdated(items);
            // Any removal forces a full replaceItems even when the caller asked only for a redraw.
            if (dataUpdated) {
                listAdapter.replaceItems(items);
            } else {
                listAdapter.notifyDataSetChanged();
            }
        }
        onListUpdated();
        hasLoadingItem = false;
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE && dataUpdated) {
            loadingView.setVisibility(View.GONE);
        }
        // The no-network view shows only when the list is empty and the network is down; any
        // remaining cell hides it.
        if (items.isEmpty() && !NetworkUtils.isNetworkAvailable(getActivity())) {
            showNoNetworkView();
        } else {
            hideNoNetworkView();
        }
        return currentListIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // appConfig must be set here, because onViewCreated, onActivityCreated and the refresh
        // paths all use it.
        appConfig = AppData.getInstance3();
        View view = inflater.inflate(getLayoutResId(), container, false);
        // On Honeycomb and newer the inflated layout is wrapped in a FrameLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return wrapWithFrame(view);
        }
        return view;
    }

    /**
     * The frame takes over the view's original layout params so the parent lays it out as before,
     * and the inner view fills the frame.
     */
    ViewGroup wrapWithFrame(View view) {
        FrameLayout frameLayout = new FrameLayout(view.getContext());
        final ViewGroup.LayoutParams input = view.getLayoutParams();
        if (input != null) {
            frameLayout.setLayoutParams(input);
        }
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        frameLayout.addView(view);
        return frameLayout;
    }

    protected void scrollListBy(int iconId, int textId) {
        // The toast dialog is created on first use and reused; it needs an Activity, so the call
        // does nothing while detached.
        if (scrollHelper == null) {
            android.support.v4.app.FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            scrollHelper = new ToastDialog(activity);
        }
        ListView listView = this.listView;
        if (listView != null) {
            scrollHelper.showViewWithIcon(listView, iconId, textId);
        }
    }

    @Override
    public void onViewScroll(int l, int t, int oldl, int oldt) {
        if (tipsBar != null) {
            tipsBar.onPullScroll(refreshListView, l, t, oldl, oldt);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that favoriteHelper handles stop here; all others go to the base fragment.
        if (this.isViewValid() && !this.favoriteHelper.handleAction(requestCode)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onItemAction(int position, View anchor) {
        // True is the open-comments flag that openItem reads as ViewComments.
        onItemActionArgs(position, anchor, Boolean.valueOf(true));
    }

    @Override
    public void onItemActionWithFlag(int position, View anchor, int actionCode) {
        // Opens the action popup for the cell at position and makes it currentItem. The action
        // code selects which id must be positive before a popup may show.
        if (listAdapter == null || listPresenter == null) {
            return;
        }
        CellRef cellRef = null;
        Object item = listAdapter.getItemAt(position);

        if (item instanceof CellRef) {
            cellRef = (CellRef) item;
        }
        if (cellRef == null) {
            return;
        }
        currentItem = cellRef;
        this.currentPosition = position;
        switch (actionCode) {
        // Code 0 needs an article with a positive groupId; the ad-style codes need a positive
        // itemId. Anything else returns without a popup.
        case 0: {
            BaseItem article = cellRef.article;
            if (article != null && article.groupId > 0) {
                break;
            }
            return;
        }
        case 1:
        case 9:
        case 10:
        case 16:
        case 30:
            if (cellRef.itemId > 0) {
                break;
            }
            return;
        case 44:
            // Code 44 removes the cell at once, with no popup and no dislike reporting.
            items.remove(currentItem);
            refreshList();
            return;
        default:
            break;
        }
        clickedView = anchor;
        // A cell with reason words gets the shared popup with feedback callbacks and keeps its tip
        // on screen; a cell without them gets the simple confirm-only dislike popup.
        boolean preventClose = !(cellRef.filterWords != null && cellRef.filterWords.size() != 0);
        if (!preventClose && listPresenter != null) {
            listPresenter.showPopup(getActivity(), anchor, cellRef, nightMode, feedCallback, feedCallbackAlt, getListName());
            mainHandler.removeCallbacks(hideTipsRunnable);
        } else {
            showDislikePopup(anchor);
        }
    }

    /**
     * Resolves a tap on the cell at position. Ad types are logged and opened by their own
     * handlers; articles are logged, then opened through a browser page, an open URL, or
     * openItemDetail.
     */
    public void openItem(int position, View view, Bundle extras) {
        // A second tap on the same position is ignored until onResume resets lastClickPosition to
        // -1, which stops double taps from opening two screens.
        if (this.lastClickPosition == position) {
            return;
        }

        this.lastClickPosition = position;
        boolean openComment = false;
        boolean showWriteCommentDialog = false;
        if (extras != null) {
            openComment = extras.getBoolean("ViewComments");
            showWriteCommentDialog = extras.getBoolean("ShowWriteCommentDialog");
        }

        if (this.listAdapter == null) {
            return;
        }

        // Logged before the cell type is checked, so it fires for any cell at this position that
        // passes logEmbeddedAdClick's own tests.
        this.logEmbeddedAdClick(position, openComment);

        Object item = this.listAdapter.getItemAt(position);
        if (!(item instanceof CellRef)) {
            return;
        }

        CellRef cellRef = (CellRef) item;
        // Clears the cell's expiry so the next refreshItems pass does not drop the cell that was
        // just opened.
        cellRef.clearExpire();

        // Type 1 sends its click tracking URLs and then opens the download ad; nothing after this
        // runs for it.
        if (cellRef.cellType == 1) {
            ArticleMeta ugcCell = cellRef.ugcCell;
            if (ugcCell != null) {
                AppUtil.sendUrls(ugcCell.clickTrackUrls, this.appContext, true);
            }
            this.openDownloadAd(this.appContext, ugcCell);
            return;
        }
        // Type 16 logs an embedded_ad click, logs a card_show as well when displayType is 1, and
        // opens the ad's web page.
        if (cellRef.cellType == 16) {
            CallAdModel callAdModel = cellRef.actionAd;
            if (callAdModel == null) {
                return;
            }

            JSONObject jSONObject = new JSONObject();
            try {
                if (!StringUtils.isEmpty(callAdModel.logExtra)) {
                    jSONObject.put("log_extra", callAdModel.logExtra);
                }
                AdEventLogger.logUmengAdEvent(this.appContext, "embeded_ad", "click", callAdModel.adId, 1L, jSONObject, 2);
            } catch (Exception e) {
            }

            if (callAdModel.displayType == 1) {
                AdEventLogger.logUmengAdEvent(this.appContext, "feed_call", "card_show", callAdModel.adId, callAdModel.displayType, jSONObject, 2);
            }
            this.openAdLink(this.appContext, callAdModel);
            return;
        } else if (cellRef.cellType == 0 && cellRef.adType == 3) {
            CallAdModel callAdModel = cellRef.actionAd;
            if (callAdModel != null && callAdModel.isValid()) {
                JSONObject jSONObject = new JSONObject();
                try {
                    if (!StringUtils.isEmpty(callAdModel.logExtra)) {
                        jSONObject.put("log_extra", callAdModel.logExtra);
                    }
                } catch (Exception e) {
                }
            }
        }

        // Non-article cells stop here, so the opening paths below apply only to article cells.
        if (!cellRef.isArticle()) {
            return;
        }

        Article article = cellRef.article;
        if (article == null) {
            return;
        }

        // A positive itemId marks the article as an ad, so its click tracking URLs are sent.
        if (cellRef.itemId > 0) {
            AppUtil.sendUrls(cellRef.adClickTrackUrls, this.appContext, true);
        }

        // This branch opens articleUrl in the in-app browser, passing the ad id and title, and
        // returns. If anything in it throws, the exception is logged and the open-URL path below
        // runs instead.
        if (article.isArticle()) {
            try {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("item_id", article.itemId);
                    jsonObj.put("aggr_type", article.aggrType);
                } catch (JSONException e) {
                }
                String enterFrom = getEnterFrom();
                AdEventTracker.onEvent(getActivity(), "go_detail", enterFrom, article.groupId, cellRef.itemId, jsonObj);
                Intent intent = new Intent(this.appContext, BrowserActivity.class);
                intent.putExtra("use_swipe", true);
                intent.putExtra("show_toolbar", true);
                intent.putExtra("ad_id", cellRef.itemId);
                intent.setData(Uri.parse(article.articleUrl));
                String title = article.title;
                if (!StringUtils.isEmpty(title)) {
                    intent.putExtra("title", title);
                }
                startActivity(intent);
                return;
            } catch (Exception e) {
                Logger.d(TAG, "open article for natant_level=4 exception: " + e);
            }

        }

        // An article with flag bit 0x40000 set, type 0 and no open URL gets a wenda_detail local
        // URL, carrying the same flag value in decimal (262144).
        if ((article.groupFlags & 0x40000) > 0 && article.articleType == 0
                && StringUtils.isEmpty(article.openUrl)) {
            UrlBuilder urlBuilder = new UrlBuilder("sslocal://wenda_detail");
            urlBuilder.addLongParam("groupid", article.groupId);
            urlBuilder.addIntParam("group_flags", 262144);
            article.openUrl = urlBuilder.buildUrl();
        }

        JSONObject jsonObj = new JSONObject();
        try {
            if (!StringUtils.isEmpty(cellRef.logExtra)) {
                jsonObj.put("log_extra", cellRef.logExtra);
            }
        } catch (Exception e) {
        }

        // An open URL gets the group id appended, its local scheme rewritten, any back-url options
        // added, and its __back_url__ placeholder replaced before it is opened.
        if (!StringUtils.isEmpty(article.openUrl)) {
            if (tryOpenThirdParty(cellRef)) {
                return;
            }
            UrlBuilder urlBuilder = new UrlBuilder(article.openUrl);
            urlBuilder.addLongParam("enterfrom_answerid", article.groupId);
            article.openUrl = urlBuilder.buildUrl();
            String openUrl = AdsAppBaseActivity.replaceLocalScheme(article.openUrl);
            try {
                String backUrlExtra = getBackUrlExtra();
                if (!StringUtils.isEmpty(backUrlExtra)) {
                    openUrl = OpenUrlHelper.appendOptionsToOpenUrl(openUrl, backUrlExtra, null);
                }

                // The placeholder becomes a feed back-flow URL carrying the ad id and log extra.
                if (openUrl.contains("__back_url__")) {
                    UrlBuilder backUrlBuilder = new UrlBuilder(
                            AdBackFlow.OPEN_URL_FEED_BACK_FLOW);
                    backUrlBuilder.addLongParam("adId", cellRef.itemId);
                    backUrlBuilder.addStringParam("log_extra", cellRef.logExtra);
                    openUrl = openUrl.replace("__back_url__",
                            backUrlBuilder.buildUrl());
                }
                // On a successful open the success event is logged (plus open_url_app for ads) and
                // the method returns without opening the detail screen.
                if (AppUtil.openUrl(this.getActivity(),
                        openUrl)) {
                    AdEventTracker.onEvent(this.appContext, "embeded_ad",
                            "open_url_success", cellRef.itemId, 1L, jsonObj);
                    if (cellRef.itemId > 0) {
                        AdEventLogger.logUmengAdEvent(this.appContext,
                                "embeded_ad", "open_url_app",
                                cellRef.itemId, 1L, jsonObj, 2);
                        return;
                    }
                    return;
                }
                // When the URL did not open, or when building it threw, open_url_fail is logged
                // and the detail screen opens below as a fallback.
                if (cellRef.itemId > 0) {
                    AdEventLogger.logUmengAdEvent(this.appContext,
                            "embeded_ad", "open_url_h5",
                            cellRef.itemId, 1L,
                            jsonObj, 2);
                }
            } catch (Exception e) {
                Logger.d(TAG, "open article with open_url " + article.openUrl + " " + e);
            }

            AdEventTracker.onEvent(this.appContext, "embeded_ad",
                    "open_url_fail", cellRef.itemId, 1L, jsonObj);
        } else if (cellRef.itemId > 0) {
            AdEventTracker.onEvent(this.appContext, "embeded_ad", "open_url_h5",
                    cellRef.itemId, 1L, jsonObj);
        }

        // Articles with comments banned never open at the comments.
        if (article.banComment) {
            openComment = false;
        }
        openItemDetail(position, cellRef, view, openComment, showWriteCommentDialog);
    }

    @Override
    public void onItemActionArgs(int position, View anchor, Object... args) {
        // Unpacks optional flags: args[0] opens the comments and args[1] shows the write-comment
        // dialog. A cast failure is logged and the item opens with no extras.
        if (this.lastClickPosition == position) {
            return;
        }
        boolean openComment = false;
        boolean showWriteCommentDialog = false;
        Bundle extras = null;
        if (args != null && args.length > 0) {
            try {
                openComment = (Boolean) args[0];
                if (args.length > 1) {
                    showWriteCommentDialog = (Boolean) args[1];
                }
                extras = new Bundle();
                extras.putBoolean("ViewComments", openComment);
                extras.putBoolean("ShowWriteCommentDialog", showWriteCommentDialog);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        openItem(position, anchor, extras);
    }

    protected abstract void openItemDetail(int position, final CellRef cellRef, View view,
            boolean openComment, boolean showWriteCommentDialog);

    @Override
    public void onItemUpdated(int postion, CellRef cellRef, boolean refresh) {
        // Records a flag for this position and cell that canHandleItem returns later; the map is
        // created on first use.
        if (dislikeFilter == null) {
            dislikeFilter = new NestedFlagMap<CellRef>();
        }
        dislikeFilter.put(postion, cellRef, refresh);
    }

    protected void showTips(final int type, final String tips, final int tipsResId, boolean autoHide,
            long duration, boolean enable, final int i) {
        // Shows a tip only when the host is not a MainPageCallback or reports its feed visible.
        // Text wins over the resource id, and a call with neither does nothing.
        if (!(this.appContext instanceof MainPageCallback) ||
                ((MainPageCallback) this.appContext).isFeedVisible()) {
            if (this.isViewValid() && this.tipsView != null && (tips != null || tipsResId > 0)) {
                // The tag is the tip type, read back later by getTipsTag and by the tips click
                // listeners.
                this.tipsView.setTag(type);
                // Cancels any pending auto-hide so an earlier tip's timer cannot hide this one
                // early.
                this.mainHandler.removeCallbacks(this.hideTipsRunnable);
                if (tips != null) {
                    this.tipsText.setText(tips);
                } else {
                    this.tipsText.setText(tipsResId);
                }
                // i names the tip's action (undo), shown on the action view; a tap runs onActionCode
                if (i > 0 && this.tipsCloseView instanceof TextView) {
                    ((TextView) this.tipsCloseView).setText(i);
                }
                // The action view shows either when the caller enables it or when an action label
                // was set.
                ToastUtils.setViewVisibility(this.tipsCloseView, enable || i > 0 ? View.VISIBLE : View.GONE);
                this.tipsBar.playScaleAnimations(this.tipsView, this.tipsText, true);
                // duration is in milliseconds; for example showTipsWithCount hides after 2000.
                if (autoHide) {
                    this.mainHandler.postDelayed(this.hideTipsRunnable, duration);
                }
                onScrollStateUpdated(type);
            }
        }
    }

    /**
     * A tip of the given type has been shown over the list.
     */
    protected void onScrollStateUpdated(int type) {
    }

    @Override
    public void onActionDone(long groupId) {
        // Zeroes expireTime on every matching entertainment ad not yet disliked, then refilters
        // the list at the current page offset; each refreshItems pass calls refreshExpired on each
        // cell.
        if (!this.isViewValid() || groupId <= 0 || this.items == null ||
                this.items.isEmpty()) {
            return;
        }

        boolean remove = false;
        for (CellRef cellRef : this.items) {
            if (cellRef != null && cellRef.isEntertainment() && !cellRef.cellLayoutOverride) {
                CellAdData cellAd = cellRef.cellAd;
                if (cellAd != null && !cellAd.disliked && cellAd.id == groupId) {
                    cellAd.expireTime = 0L;
                    remove = true;
                }
            }
        }

        if (this.listAdapter != null && remove && this.isActive()) {
            refreshItems(this.listState.pageOffset, true);
        }
    }

    @Override
    public void onActionDoneWithFlag(long adId, boolean dislike) {
        // Marks only the first matching entertainment ad as disliked and hidden, makes it
        // currentItem, and hands it to dislikeItem, which uses the flag to decide whether to show
        // the undo tip.
        if (!this.isViewValid() || adId <= 0 || this.items == null || this.items.isEmpty()) {
            return;
        }

        // Cleared first, so if no ad matches, currentItem does not keep pointing at an earlier
        // cell.
        this.currentItem = null;
        boolean remove = false;
        for (CellRef cellRef : this.items) {
            if (cellRef != null && cellRef.isEntertainment() && !cellRef.cellLayoutOverride) {
                CellAdData cellAd = cellRef.cellAd;
                if (cellAd != null && !cellAd.disliked && cellAd.id == adId) {
                    cellAd.disliked = true;
                    cellRef.cellLayoutOverride = true;
                    this.currentItem = cellRef;
                    remove = true;
                    break;
                }
            }
        }

        if (this.listAdapter != null && remove) {
            this.dislikeItem(dislike);
        }
    }

    /**
     * Opens the ad's landing page in the in-app browser; anything but an HTTP URL, per
     * MediaUtils.isHttpUrl, is ignored.
     */
    public void openAdLink(Context context, CallAdModel adModel) {
        if (context == null || adModel == null) {
            return;
        }
        String url = adModel.webUrl;
        if (!MediaUtils.isHttpUrl(url)) {
            return;
        }
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.setData(Uri.parse(url));
        String title = adModel.webTitle;
        if (!StringUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }

        // When the app setting is on, the browser also receives download data so it can offer the
        // ad's app.
        if (AppData.getInstance3().isAdDownloadBarEnabled()) {
            intent.putExtra("bundle_is_from_app_ad", true);
            intent.putExtra("bundle_app_ad_from", 1);
            intent.putExtra("bundle_download_url", adModel.downloadUrl);
            intent.putExtra("bundle_download_app_name", adModel.appName);
            intent.putExtra("bundle_download_app_extra", String.valueOf(adModel.adId));
            intent.putExtra("bundle_download_app_log_extra", adModel.logExtra);
        }

        intent.putExtra("use_swipe", true);
        context.startActivity(intent);
    }

    /**
     * Opens the ad with an "embeded_ad click" callback built from its group id and extra. The same
     * open URL is passed twice.
     */
    protected void openDownloadAd(Context context, ArticleMeta articleMeta) {
        if (articleMeta == null) {
            return;
        }
        AdOpener.ClickCallback callback = new AdOpener.ClickCallback(this.appContext, "embeded_ad",
                "click", articleMeta.groupId, articleMeta.extra, 2);
        // the ad's link: an app scheme when its app is there, else the page in the in-app browser
        AdOpener.openUrl(context, articleMeta.openUrl, articleMeta.openUrl, articleMeta.title, 0, false,
                callback);
    }
    
    /**
     * Each color or drawable is resolved to its day or night variant. tipsText, bottomDivider,
     * footerText and refreshListView are used without null checks, so this must run after
     * onViewCreated.
     */
    protected void applyTheme(Resources res, boolean isNightMode){
        if (tipsDivider != null) {
            ToastUtils.setViewBackground(tipsDivider, res, ThemeResolver.resolve(R.color.tips_divider_color, isNightMode));
        }
        ToastUtils.setViewBackground(tipsView, res, ThemeResolver.resolve(R.color.tips_bg_color, isNightMode));
        tipsText.setTextColor(res.getColor(ThemeResolver.resolve(R.color.tips_text_color, isNightMode)));
        bottomDivider.setBackgroundResource(ThemeResolver.resolve(R.drawable.bg_tips_bottom_divider, isNightMode));
        footerText.setTextColor(res.getColor(ThemeResolver.resolve(R.color.footer_text_color, isNightMode)));
        refreshListView.getLoadingLayoutProxy().setTextColor(res.getColor(ThemeResolver.resolve(R.color.refresh_text_color, isNightMode)));

        refreshListView.getLoadingLayoutProxy().setTheme(isNightMode);
        if (noNetworkView != null) {
            noNetworkView.applyTheme();
        }

        if (noDataView != null) {
            noDataView.applyTheme();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Wires the tips bar, loading view and pull-to-refresh list from the layout. The ids used
        // here must exist in every subclass layout.
        super.onViewCreated(view, savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        rootView = view;
        tipsView = view.findViewById(R.id.tips_layout);
        tipsText = (TextView) tipsView.findViewById(R.id.tips_text);
        tipsCloseView = tipsView.findViewById(R.id.tips_close);
        tipsDivider = tipsView.findViewById(R.id.tips_divider);
        bottomDivider = tipsView.findViewById(R.id.tips_bottom_divider);
        tipsCloseView.setOnClickListener(new FeedActionClickListener(this));
        tipsText.setOnClickListener(new FeedBuryClickListener(this));
        loadingView = (LoadingFlashView) rootView.findViewById(R.id.loading_flash_view);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
        // Lets the user keep scrolling while a refresh runs.
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        listView = refreshListView.getRefreshableView();
        tipsBar = new TipViewController(rootView.getContext());
        // The tips bar view goes in as a list header and the footer is added as non-selectable,
        // both before any adapter is set; older ListView versions require headers to be added
        // before setAdapter.
        listView.addHeaderView(tipsBar.getTipView());
        refreshListView.setOnScrollListener(this);
        refreshListView.setOnViewScrollListener(this);
        View footerView = inflater.inflate(R.layout.list_footer, listView, false);
        footerText = (TextView) footerView.findViewById(R.id.footer_text);
        footerSubText = (TextView) footerView.findViewById(R.id.footer_sub_text);
        View footerViewInner = footerView.findViewById(R.id.footer_content);
        footerHolder = new FooterViewHolder(footerViewInner);
        listView.addFooterView(footerView, null, false);
        // The footer starts hidden; subclasses show it through footerHolder when there is more to
        // load.
        footerHolder.hide();
        if (listView instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView)listView).setDrawPinnedHeader(false);
        }
    }

    protected void showNotifyTips(AdOpener notifyTipsModel, final boolean isShowNextTopTips) {
        showNotifyTipsWithCount(notifyTipsModel, isShowNextTopTips, -1);
    }

    /**
     * Replaces any visible tip. A server notice with a positive count is shown for its
     * displayDuration seconds; any other case shows the default refresh tip for 4 seconds.
     */
    protected void showNotifyTipsWithCount(final AdOpener notifyTipsModel, final boolean isShowNextTopTips, final int count) {
        if (!this.isViewValid()) {
            return;
        }

        this.mTipsModel = notifyTipsModel;

        if (tipsView != null) {
            tipsView.setVisibility(View.GONE);
            mainHandler.removeCallbacks(hideTipsRunnable);
        }

        // The default text is loaded once and reused.
        if (StringUtils.isEmpty(this.tipsDefaultText)) {
            this.tipsDefaultText = getString(R.string.refresh_default_tip);
        }
        
        if(!isShowNextTopTips && count > 0){
            final android.support.v4.app.FragmentActivity activity = this.getActivity();
            if (activity == null || notifyTipsModel == null) {
                return;
            }
            String tips = "";
            // Example: a template "%s new" with count 12 becomes "12 new"; without a template,
            // displayInfo is used.
            if (!StringUtils.isEmpty(notifyTipsModel.displayTemplate)) {
                tips = notifyTipsModel.displayTemplate.replace("%s", String.valueOf(count));
            } else if (!StringUtils.isEmpty(notifyTipsModel.displayInfo)) {
                tips = notifyTipsModel.displayInfo;
            }
            // The formatted refresh_tips_format string, with the app name and the count, then
            // replaces that text; if formatting throws, the earlier text stays.
            if (count > 0) {
                try {
                    tips = String.format(getContext().getString(R.string.refresh_tips_format), getContext().getString(R.string.app_name), Integer.valueOf(count));
                } catch (Throwable t) {
                    Logger.logError(TAG, t.getMessage(), t);
                }
            }
            if (!StringUtils.isEmpty(tips)) {
                // displayDuration is in seconds: 3 gives 3000 ms.
                showTips(TIP_MESSAGE, tips, 0, true, 1000L * notifyTipsModel.displayDuration, false, 0);
                AdEventTracker.sendEvent(activity, "notify", "tips_show", notifyTipsModel.adId, 0L);
                AppUtil.sendUrls(notifyTipsModel.trackUrls, this.getActivity());
            }
        }else{
            showTips(TIP_NONE, tipsDefaultText, 0, true, 4000L, false, 0);
        }
    }

    @Override
    public void onItemChanged(BaseItem article) {
        // Flags every matching article with unusedFlag so the next refreshItems pass drops it,
        // then refilters while the fragment is active.
        if (article == null || article.groupId <= 0 || items == null ||
                items.isEmpty()) {
            return;
        }
        boolean changed = false;
        for (CellRef cellRef : this.items) {
            if (cellRef != null && cellRef.cellType == 0) {
                Article itemArticle = cellRef.article;
                if (itemArticle != null) {
                    if (!itemArticle.unusedFlag && itemArticle.groupId == article.groupId) {
                        itemArticle.unusedFlag = true;
                        changed = true;
                    }
                }
            }
        }

        if (this.listAdapter != null && changed && this.isActive()) {
            refreshItems(this.listState.pageOffset, true);
        }
    }

    protected void showMenuTips(String tips, boolean showSmiley) {
        showMessage(tips);
    }

    protected void onItemsUpdated(List<CellRef> items) {

    }

    @Override
    public boolean canHandleItem(int position, CellRef cellRef) {
        // False until onItemUpdated has stored a flag.
        return dislikeFilter != null ? dislikeFilter.getFlag(position, cellRef) : false;
    }

    public void hideNoNetworkView() {
        if (noNetworkView != null) {
            noNetworkView.setVisibility(View.GONE);
        }
    }

    public void showNoNetworkView() {
        // Created on first need; the loading animation is hidden so it does not overlap.
        if (noNetworkView == null) {
            noNetworkView = NoDataViewFactory.createView(getActivity(), getView(),
                    NoDataViewFactory.ImgOption.build(NoDataViewFactory.ImgType.NOT_NETWORK),
                    NoDataViewFactory.TextOption.build(getString(R.string.not_network_tip)),
                    null);
        }
        if (loadingView != null) {
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
        }
        noNetworkView.applyTheme();
        noNetworkView.setVisibility(View.VISIBLE);
    }
    

    public void refreshNightMode() {
        if (this.isViewValid()) {
            final Activity context = this.getActivity();
            if (context != null) {
                final boolean isNight = this.appConfig.isNightMode();
                // The theme is reapplied only when the night setting differs from the last one
                // applied.
                if (this.nightMode != isNight) {
                    this.nightMode = isNight;
                    applyTheme(context.getResources(), isNight);
                }
            }
        }
    }

    protected String getEnterFrom() {
        return null;
    }

    public String getBackUrlExtra() {
        return null;
    }

    @Override
    public boolean isVisibleToUser() {
        return true;
    }

    /**
     * Flips the favorite state of currentItem's article, shows a toast, and sends the item action.
     * currentItem must hold an article, because article is used without a null check.
     */
    protected void toggleFavorite() {
        if (currentItem == null) {
            return;
        }
        Article article = currentItem.article;
        long adId = currentItem.itemId;
        int action;

        article.userRepin = !article.userRepin; /* toggle favorite */
        if (article.userRepin) {
            showMenuTips("favorite_menu", false);
        } else {
            showMenuTips("unfavorite_menu", false);
        }

        boolean isNight = appConfig.isNightMode();
        if (article.userRepin) {
            article.repinCount++;
            action = 4;
            scrollListBy(ThemeResolver.resolve(R.drawable.ic_favorite_toast, isNight),
                    R.string.toast_favorite_success);
        } else {
            // The count never goes below zero: unfavoriting at 0 gives -1, which is reset to 0.
            article.repinCount--;
            if (article.repinCount < 0) {
                article.repinCount = 0;
            }
            action = 5;
            scrollListBy(0, R.string.toast_unfavorite_success);
        }
        appConfig.setLastSyncClock(System.currentTimeMillis());

        List<SharePlatform> enabledPlatforms = accountManager.getEnabledPlatforms();
        // A new favorite goes to the enabled share platforms when forwarding is on and there is at
        // least one; otherwise it is sent as a plain action and handed to favoriteHelper.
        // Unfavorites always use the plain action.
        if (article.userRepin) {
            if (appConfig.isFavoriteForwardEnabled() && !enabledPlatforms.isEmpty()) {
                feedPresenter.sendItemAction(action, article, adId, enabledPlatforms);
            } else {
                feedPresenter.dispatchArticleAction(action, article, adId);
                favoriteHelper.forward(article, adId);
            }
        } else {
            feedPresenter.dispatchArticleAction(action, article, adId);
        }
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    protected void onBeforeDislike() {

    }

    protected boolean hasLoadingItem() {
        // Cell type -1 marks a loading placeholder.
        if (items != null && items.size() > 0) {
            for (CellRef cellRef : items) {
                if (cellRef != null && cellRef.cellType == -1) {
                    return true;
                }
            }
        }
        return false;
    }

    protected final int refreshList() {
        // -1 asks for no current-index tracking; true refills the adapter.
        return refreshItems(-1, true);
    }

    public void markChildrenDirty() {
        // Only the currently laid-out rows are tagged; the adapter can use the tag to rebind them.
        if (listView != null) {
            int count = listView.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = listView.getChildAt(i);
                child.setTag(R.id.tag_view_dirty, Boolean.TRUE);
            }
        }
    }

    protected void resetTips() {
        hideTips(0);
    }

    /**
     * Reloads the list from the top, whatever its state.
     */
    protected void forceRefresh() {
        // Sets dataLoaded before the subclass's load request runs.
        this.dataLoaded = true;
        this.requestLoad();
    }

    protected void onFooterClick() {
        this.requestLoad();
    }

    void refreshIfViewValid() {
        if (this.isViewValid()) {
            this.refreshList();
        }
    }

    protected long getMaxBehotTime() {
        return 0;
    }

    protected boolean shouldShowLastReadDocker() {
        // Needs the list state's flag, the app's last-read refresh setting and the feed A/B
        // setting all true.
        return listState.showLastRead && appConfig.isLastReadRefresh()
                && AppData.getInstance3().getAbSettings().isFeedShowLastReadDocker();
    }

    protected abstract void requestLoad();

    protected void onTipsClicked(int tag) {
        if (!this.isViewValid()) {
            return;
        }
        android.support.v4.app.FragmentActivity activity = this.getActivity();
        // Only a message tip does something on click: it opens the notice's URL, or else lets the
        // model open itself, and logs the click either way. The model is cleared so a second click
        // does nothing.
        switch (tag) {
        case TIP_MESSAGE:
            if (activity != null && mTipsModel != null) {
                if (AppUtil.openUrl(activity, mTipsModel.openUrl)
                        || mTipsModel.open(activity)) {
                }
                AdEventTracker.sendEvent(activity, "notify", "tips_click", mTipsModel.adId, 0L);
            }
            mTipsModel = null;
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemEvent(int position, View anchor, Object... args) {
        // Opens the more menu for a cell that has actions and sets it as both currentItem and
        // moreItem; cells with no actions are ignored.
        if (this.listAdapter == null) {
            return;
        }
        if (this.moreMenu == null) {
            return;
        }

        final Object item = listAdapter.getItemAt(position);
        CellRef cellRef = null;
        if (item instanceof CellRef) {
            cellRef = (CellRef) item;
        }
        if (cellRef == null) {
            return;
        }
        List<FeedItem> itemList = cellRef.actionList;
        if (null == itemList || itemList.size() == 0) {
            return;
        }
        
        currentItem = cellRef;
        moreItem = cellRef;
        clickedView = anchor;
        
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The distance from the anchor's right edge to the screen edge positions the menu.
        // Example: screen width 1080, anchor width 60 at x 1000 gives 20.
        int rightMargin = ToastUtils.getScreenWidth(getActivity()) - anchor.getWidth() - location[0];
        this.moreMenu.setYOffset(rightMargin);
        this.moreMenu.showDialog(this.getActivity(), cellRef, moreItemListener, feedCallback);
        // Cancels the tip auto-hide while the menu is open.
        mainHandler.removeCallbacks(hideTipsRunnable);
        updateMoreReporter();
        moreReporter.sendNewListEvent("click_more");
    }

    protected void showTipsWithCount(int resId, boolean autoHide) {
        this.showTips(TIP_NONE, null, resId, autoHide, 2000L, false, 0);
    }

    @Override
    public void onGroupChanged(long groupId) {
        // Removes every cell whose item id matches, and passes each to saveFeedCategory.
        if (groupId <= 0 || items == null || items.isEmpty()) {
            return;
        }
        boolean changed = false;
        for (Iterator<CellRef> iterator = items.iterator(); iterator.hasNext();) {
            CellRef cellRef = iterator.next();
            if (cellRef != null && (cellRef.getItemId() > 0) && (cellRef.getItemId() == groupId)) {
                iterator.remove();
                appConfig.saveFeedCategory(cellRef);
                changed = true;
            }
        }

        if (this.listAdapter != null && changed && this.isActive()) {
            refreshItems(this.listState.pageOffset, true);
        }
    }

    protected void showRefreshTips(CellRef cellRef) {
        if (!this.isViewValid() || cellRef == null) {
            return;
        }
        // Remembered so the undo action on the tip can put the cell back; the tip auto-hides after
        // 5 seconds.
        pendingDislikeItem = cellRef;
        int tip = R.string.dislike_tip;
        if (accountManager != null && accountManager.isLogin()) {
            tip = R.string.dislike_tip_login;
        }
        showTips(TIP_UNDISLIKE, null, tip, true, 5000L, false, R.string.dislike_undo);
    }

    @Override
    public void onItemRefreshed(BaseItem itemArticle) {
        // Copies the refreshed article into the first list article with the same group id, if they
        // are different objects, then refilters.
        if (itemArticle == null|| !(itemArticle instanceof Article)) {
            return;
        }
        
        Article article = (Article) itemArticle;
        long groupId = article.groupId;
        if (groupId <= 0 || items == null || items.isEmpty()) {
            return;
        }

        boolean changed = false;
        boolean find = false;
        for (int i = 0; i < items.size(); i++) {
            CellRef cellRef = items.get(i);
            if (cellRef != null && cellRef.cellType == 0) {
                Article listArticle = cellRef.article;
                if (listArticle != null) {
                    if (listArticle.groupId == groupId) {
                        find = true;
                        if (listArticle != article) {
                            listArticle.copyFrom(article);
                        }
                        break;
                    }
                    // Only articles before the match are checked; a flagged one means refreshItems
                    // must refill the adapter rather than just redraw.
                    if (listArticle.unusedFlag) {
                        changed = true;
                    }
                }
            }
        }
        if (find || changed) {
            if (this.isActive()) {
                // changed is passed as skipFlip, so a copy alone only marks rows dirty and
                // notifies the adapter.
                refreshItems(this.listState.pageOffset, changed);
            }
        }
    }

    protected abstract void showMessage(String tips);

    protected void showTipsText(String tips, boolean dismiss) {
        this.showTips(TIP_NONE, tips, 0, dismiss, 2000L, false, 0);
    }

    protected void onActionCode(int actionCode) {
        if (this.isViewValid()) {
            switch (actionCode) {
            // An undo tap on a dislike tip restores pendingDislikeItem.
            case TIP_UNDISLIKE:
                restoreDislikedItem();
                break;
            default:
                break;
            }
        }
    }

    protected void showTipsMessage(String tips) {
        this.showMenuTips(tips, true);
    }

    protected final int refreshWithPosition(int listIndex) {
        return refreshItems(listIndex, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resets state and creates the helpers and shared managers. The listener registrations
        // here are undone in onDestroyView.
        pendingLoad = false;
        initialized = false;
        nightMode = false;
        appContext = getActivity();
        selectionOffset = appContext.getResources().getDimensionPixelSize(R.dimen.list_scroll_top_offset);
        items.clear();
        listState.reset();
        // "window" is the value of Context.WINDOW_SERVICE.
        windowManager = (WindowManager) appContext.getSystemService("window");
        feedPresenter = new FeedActionHandler(appContext, null, null);
        favoriteHelper = new FavoriteForwardPresenter(appContext, this, appConfig, false);
        lifecycleHelper = new NetworkStatusMonitor(getActivity());
        accountManager = AccountManager2.getInstance();
        feedListenerRegistry = RefreshManager.getInstance(appContext);
        feedListenerRegistry.addListener(this);
        appConfig.addActionListener(this);
        moreMenu = DislikeDialogManager.getInstance();
        listPresenter = FeedPopupManager.getInstance();
        feedAdPresenter = SubscribedVideoPgcManager.getInstance(getActivity());
        StatTracker.addCallback(BaseAppData.ARTICLE_ACTION_CALLBACK, eventListener);
    }

    protected void showTipsAutoHide(String tips) {
        showTipsText(tips, true);
    }

    protected void hideTips(int tag) {
        // Slides out whatever tip is showing, whatever the tag passed, and cancels its auto-hide.
        if (this.isViewValid() && this.tipsView != null) {
            this.mainHandler.removeCallbacks(this.hideTipsRunnable);
            this.tipsBar.slideOutView(this.tipsView);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // On stop the no-network view is released and the tips views are collapsed and hidden, so
        // a returning screen starts with no tip.
        if (noNetworkView != null) {
            noNetworkView.release();
        }
        if (tipsBar != null) {
            ToastUtils.updateLayout(tipsBar.getTipView(), ToastUtils.LAYOUT_PARAMS_KEEP_OLD, 0);
            ToastUtils.setViewVisibility(tipsView, View.GONE);
            ToastUtils.setViewVisibility(tipsBar.getTipView(), View.GONE);
        }
    }

    protected void showTipsResAutoHide(int resId) {
        showTipsWithCount(resId, true);
    }

    /**
     * Default true: refreshItems drops articles the user disliked.
     */
    protected boolean shouldKeepFilteredItems() {
        return true;
    }

    /**
     * Toggles currentItem's dislike state, reports it, and when the cell ends up disliked removes
     * it from view. flag controls whether the undo tip appears.
     */
    protected void dislikeItem(boolean flag) {
        if (currentItem == null) {
            return;
        }
        onBeforeDislike();
        int cellType = currentItem.cellType;
        boolean dislike = false;
        BaseItem itemArticle = null;
        if (moreItem != null && moreItem.hasFilterWords()) {
        }

        if (cellType == 0) {
            itemArticle = currentItem.article;
            if (itemArticle == null) {
                return;
            }
            // An article's dislike is a toggle; action 9 or 10 follows the new state.
            itemArticle.userDislike = !itemArticle.userDislike;
            dislike = itemArticle.userDislike;
            // the server takes it as the article's item action, as restoreDislikedItem sends the undo
            feedPresenter.dispatchArticleAction(dislike ? 9 : 10, currentItem.article, currentItem.itemId);
        } else if (cellType == 10 ||
                cellType == 1 ||
                cellType == 30 ||
                cellType == 9 ||
                cellType == 16) {
            // Ad cells are hidden through cellLayoutOverride; an AdDislikeThread is started to
            // report the dislike, and events are logged for each ad type.
            currentItem.cellLayoutOverride = !currentItem.cellLayoutOverride;
            dislike = currentItem.cellLayoutOverride;
            long adId = currentItem.itemId;
            showMenuTips("dislike_menu", false);
            final AdDislikeThread ad = new AdDislikeThread(this.appContext, adId, "dislike");
            ad.start();

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("log_extra", currentItem.logExtra);
            } catch (JSONException e) {
            }
            AdEventLogger.logUmengAdEvent(appContext, "dislike", "confirm_with_reason", adId, 0L, jsonObject, 2);
            if (cellType == 10) {
                AdEventLogger.logUmengAdEvent(appContext, "feed_download_ad", "dislike", adId, 0L, jsonObject, 2);
            } else if (cellType == 16) {
                final CallAdModel callAdModel = currentItem.actionAd;
                if (callAdModel != null) {
                    AdEventLogger.logUmengAdEvent(appContext, "feed_call", "dislike", adId, callAdModel.displayType, jsonObject, 2);
                }
            }
        }

        // Queued whether the toggle turned the dislike on or off.
        sendDislikeAction();
        boolean newState = false;
        if (dislike) {
            boolean refresh = false;
            sendDislikeEvent(currentItem, itemArticle);
            if (flag) {
                showRefreshTips(currentItem);
            }
            // Turns the item index into a list position so it can be compared with the visible
            // range.
            int position = listAdapter.indexOfItem(currentItem);
            if (position >= 0) {
                position = listAdapter.getListPosition(position);
            }
            int firstVisiblePosition = this.listView.getFirstVisiblePosition();
            int lastVisiblePosition = this.listView.getLastVisiblePosition();
            // A row that is off screen, or not found, is removed at once; a visible row is
            // animated away.
            if (position < 0 || position < firstVisiblePosition || position > lastVisiblePosition) {
                refresh = true;
            } else {
                // Example: one header, position 7 and first visible 5 gives child index 3.
                int index = listView.getHeaderViewsCount() + (position - firstVisiblePosition);
                if (index >= 0 && index < listView.getChildCount()) {
                    View itemView = listView.getChildAt(index);
                    // The row shrinks from its height to 1 pixel over 200 ms; animationEndHandler
                    // runs when it finishes, and the adapter keeps the animator tied to that view.
                    ValueAnimator animator = ValueAnimator.ofInt(itemView.getHeight(), 1).setDuration(200L);
                    animator.addListener(new ViewAnimationHelper.CollapseAnimatorListener(itemView, animationEndHandler));
                    animator.addUpdateListener(new ViewAnimationHelper.HeightUpdateListener(itemView));
                    animator.start();
                    this.listAdapter.putAnimator(itemView, animator);
                    newState = true;
                } else {
                    refresh = true;
                }
            }
            if (refresh) {
                // Checked before the removal, while the list is unchanged.
                this.hasLoadingItem = this.hasLoadingItem();
                this.items.remove(this.currentItem);
                this.refreshList();
                newState = true;
            }
        }
        // When nothing was removed or animated, for example an undislike, the adapter is still
        // notified so the row shows its new state.
        if (!newState && this.listAdapter != null) {
            this.listAdapter.notifyDataSetChanged();
        }

        ArticleDataStore store = ArticleDataStore.getInstance(this.appContext);
        // The dislike is also saved to the local cell store, so the cell stays out after a reload;
        // restoreDislikedItem appends it back on undo.
        if (store != null && CellRef.isStorableType(cellType)) {
            store.saveDislike(cellType, currentItem.cellKey, currentItem.categoryName);
        }
        // Cleared so a later action cannot reuse this cell by mistake.
        currentItem = null;
    }

    /**
     * 滚动到指定位置
     * @param index
     */
    protected void scrollToPosition(int index) {
        if (listAdapter == null) {
            return;
        }

        // Scrolls only when the target row is off screen: above the first visible row, or below
        // the last but still inside the list. The row lands selectionOffset pixels from the top.
        if (index < 0 || index >= items.size()) {
            return;
        }
        int position = listAdapter.getListPosition(index);
        if (position >= 0) {
            position += listView.getHeaderViewsCount();
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();
            if (position < first || (position > last && position < listView.getCount())) {
                listView.setSelectionFromTop(position, this.selectionOffset);
            }
        }
    }

    protected void setRefreshTimeEnabled(boolean enabled) {
        // Zero means no refresh time is recorded.
        lastRefreshTime = enabled ? System.currentTimeMillis() : 0;
    }

    @Override
    public void handleMsg(final Message msg) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Scroll positions are forwarded to the host when it is a MainPageCallback.
        if (appContext instanceof MainPageCallback) {
            ((MainPageCallback) this.appContext).onListScroll(
                    view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    protected int scrollState;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        // When scrolling starts, a visible tip without an action button is hidden; tips with an
        // action button, such as undo, stay up.
        if (scrollState != SCROLL_STATE_IDLE) {
            if (this.tipsView != null && this.tipsCloseView != null &&
                    this.tipsView.getVisibility() == View.VISIBLE &&
                    this.tipsCloseView.getVisibility() != View.VISIBLE) {
                this.hideTipsRunnable.run();
            }
        }
    }
    
    /**
     * Position of the last opened cell, used to drop repeat taps; -1 means none.
     */
    protected int lastClickPosition = -1;

    @Override
    public void onResume() {
        // Reset before super.onResume so taps work again after returning from a detail screen.
        lastClickPosition = -1;
        if (this.lifecycleHelper != null) {
            this.lifecycleHelper.resume();
        }
        super.onResume();
        this.refreshNightMode();
        if (listPresenter != null) {
            listPresenter.onHide();
        }
    }

    @Override
    public void onDestroyView() {
        // Releases helpers and unregisters the listeners added in onActivityCreated, so this
        // fragment gets no callbacks after its views are gone.
        if (this.scrollHelper != null) {
            this.scrollHelper.cancel();
        }

        if (this.lifecycleHelper != null) {
            this.lifecycleHelper.destroy();
        }

        StatTracker.removeCallback(BaseAppData.ARTICLE_ACTION_CALLBACK, eventListener);
        this.actionHelper = null;
        this.favoriteHelper = null;

        if (this.feedListenerRegistry != null) {
            this.feedListenerRegistry.removeListener(this);
        }
        if (this.listPresenter != null) {
            this.listPresenter.clear();
        }

        if (this.moreMenu != null) {
            this.moreMenu.release();
        }

        // A null token removes every pending callback and message, including the tip auto-hide.
        this.mainHandler.removeCallbacksAndMessages(null);

        if (this.tipsBar != null) {
            this.tipsBar.releaseAnimator();
        }

        super.onDestroyView();
    }

    /**
     * Footer status view; its action button calls onFooterClick, which by default asks the
     * subclass to load again.
     */
    public class FooterViewHolder extends AdStatusView {

        public FooterViewHolder(View footerContainer) {
            super(footerContainer);
        }

        @Override
        protected void onActionClick() {
            BaseArticleListFragment.this.onFooterClick();
        }
    }
}
