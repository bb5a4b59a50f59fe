/*
 * Loads the user's favorites page by page and shows them in a pull-to-refresh feed list.
 * requestLoad chooses between a start load and a next page, and between local and network data,
 * then starts an ArticleQueryThread with queryHelper; onQueryResult handles the reply.
 * onQueryResult drops stale replies by requestId, merges the cells into items, updates listState's
 * cursor and paging flags, and may chain one more start load. The inherited initialized flag marks
 * a request in flight and gates scroll paging, pull-to-refresh and the activity's edit button.
 * onResume reloads from the start when the sync clock or the login state has changed, except on
 * the resume that follows a detail page opened from this list.
 */
package com.ss.android.article.base.feature.favorite;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.registry.SingletonRegistry;
import com.ss.android.action.ActionListener;
import com.ss.android.article.base.feature.app.ItemListMerger;
import com.ss.android.article.base.feature.detail.presenter.DetailActionHelper;
import com.ss.android.article.base.feature.detail2.DetailNavigator;
import com.ss.android.article.base.feature.feed.activity.BaseArticleListFragment;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryObj;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryThread;
import com.ss.android.article.base.feature.feed.presenter.FeedHandler;
import com.ss.android.article.base.feature.feed.presenter.FeedListState;
import com.ss.android.article.base.feature.feed.presenter.QueryResultListener;
import com.ss.android.article.base.feature.feedlist.FeedAdapterCallback;
import com.ss.android.article.base.feature.feedlist.FeedListAdapter;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.share.ShareHelper;
import com.ss.android.article.base.imageutil.ImageHelper;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.model.ItemType;
import com.ss.android.res.R;
import com.ss.android.theme.ThemeResolver;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends BaseArticleListFragment
    implements FeedAdapterCallback, QueryResultListener
{

    /**
     * 1 while a detail page opened from this list is showing. onResume resets it to 0.
     */
    private int detailOpened;
    /**
     * The item opened by openItemDetail; onActivityResult may remove it from the list and onResume
     * clears it.
     */
    public CellRef openedItem;
    protected String tabTag;
    private View createdRootView;
    /**
     * The sync clock value at the last resume-triggered reload, compared with appConfig's clock in
     * onResume and in onActivityResult.
     */
    protected long lastSyncTime;
    /**
     * True when the next request should replace the list instead of appending a page. Resume,
     * pull-down, an empty list or a chained reload set it; a start result or a failed reply clears
     * it.
     */
    protected boolean loadFromStart;
    /**
     * Ensures that only the very first empty-list request is flagged as firstLoad in its query.
     */
    private boolean initialLoad;
    /**
     * Favorite time to scroll to after the next result; a non-positive value means no target, and
     * every applied result resets it to -1.
     */
    private long targetTime;
    /**
     * Login state at the last start load, so that a later login or logout causes a reload on
     * resume.
     */
    private boolean lastLoggedIn;
    protected final FeedHandler queryHelper = new FeedHandler(this);
    /**
     * Incremented for each request; only a result carrying the latest id is applied.
     */
    protected int requestId;

    public FavoriteFragment()
    {
        lastSyncTime = -1L;
        loadFromStart = true;
        initialLoad = true;
        targetTime = -1L;
        lastLoggedIn = false;
    }

    // Selects the item whose time is closest to targetTime.
    private boolean updateMoreReporter()
    {
        boolean selected = false;
        if (targetTime > 0L)
        {
            long minDistance = Long.MAX_VALUE;
            int nearestIndex = -1;
            for (int index = 0; index < items.size(); index++)
            {
                CellRef cellRef = items.get(index);
                if (cellRef != null && cellRef.article != null)
                {
                    // Picks the item by favorite time distance. For example, target 1000 with times
                    // 900 and 1150 selects the 900 item (100 < 150). Ties keep the earlier item
                    // because the comparison is strict.
                    long distance = Math.abs(targetTime - cellRef.article.userRepinTime);
                    if (minDistance > distance)
                    {
                        minDistance = distance;
                        nearestIndex = index;
                    }
                }
            }
            // Header rows shift list positions, so the selection is offset by the header count.
            int position = listView.getHeaderViewsCount() + nearestIndex;
            listView.setSelection(position);
            selected = true;
        }
        return selected;
    }

    @Override
    protected void onListUpdated()
    {
        // Switches the activity's empty view according to whether items is empty, then updates the
        // edit button without reset, which updateActivityState skips while a request is in flight.
        if (items.isEmpty())
            showNoDataView();
        else
            hideNoDataView();
        updateActivityState(false);
    }

    @Override
    public void hideNoDataView()
    {
        // Does nothing when the host is another activity.
        if (getActivity() instanceof FavoriteActivity)
            ((FavoriteActivity)getActivity()).hideNoData();
    }

    @Override
    public void showNoDataView()
    {
        if (getActivity() instanceof FavoriteActivity)
            ((FavoriteActivity)getActivity()).showNoData();
    }

    @Override
    protected int getContentType()
    {
        // The same value 2 is used as the list type for the saved list state and the detail
        // intent.
        return 2;
    }

    @Override
    public int getListType()
    {
        return 0;
    }

    @Override
    public String getListName()
    {
        return "favorite_tab";
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.fragment_favorite;
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // The root view is kept so that onActivityCreated can pass it to the feed adapter.
        createdRootView = super.onCreateView(layoutinflater, viewgroup, bundle);
        return createdRootView;
    }

    @Override
    public void onViewScroll(int left, int top, int oldLeft, int oldTop)
    {
        super.onViewScroll(left, top, oldLeft, oldTop);
        if (listAdapter != null)
            listAdapter.setScrollState(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // 110 is the request code that openItemDetail uses for the detail page; other codes go to
        // the base class.
        if (requestCode == 110)
        {
            // The opened item is dropped only when the detail page was opened from here and the
            // image flag is off on return; openItemDetail turns that flag on.
            if (detailOpened == 1 && !ImageHelper.enabled)
            {
                items.remove(openedItem);
                listAdapter.replaceItems(items);
            }
            // If the sync clock moved since the last load, the detail
            // list's last item id becomes the scroll target for the next result.
            if (resultCode == Activity.RESULT_OK)
            {
                FeedListState feedListState = appConfig.getListState(2, null);
                if (feedListState != null && appConfig.getLastSyncClock() != lastSyncTime)
                    targetTime = feedListState.lastItemId;
            }
        } else
        {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void openItemDetail(int position, CellRef cellRef, View view, boolean viewComments, boolean showWriteCommentDialog)
    {
        if (items != null && !items.isEmpty())
        {
            FragmentActivity activity = getActivity();
            if (activity != null && cellRef != null)
            {
                showMessage("detail");
                // The list and tapped position are saved under list type 2, the same type put in
                // the intent and read back in onActivityResult.
                listState.pageOffset = position;
                listState.items = items;
                appConfig.saveListState(listState, 2, null);
                // Marks a detail page as open, so the next onResume skips its reload and
                // onActivityResult may remove the item.
                detailOpened = 1;
                // position is used directly as an index into items, so it must already exclude
                // header rows.
                openedItem = items.get(position);
                ImageHelper.enabled = true;
                Intent intent = new Intent();
                intent.putExtra("tag", tabTag);
                intent.putExtra("list_type", 2);
                intent.putExtra("view_comments", viewComments);
                intent.putExtra("show_write_comment_dialog", showWriteCommentDialog);
                Intent detailIntent = SingletonRegistry.get(DetailNavigator.class).createDetailIntent(activity, intent.getExtras());
                startActivityForResult(detailIntent, 110);
            }
        }
    }

    @Override
    protected void applyTheme(Resources resources, boolean night)
    {
        super.applyTheme(resources, night);
        // The list background is the day color resolved for the current night setting.
        if (listView != null)
            listView.setBackgroundColor(resources.getColor(ThemeResolver.resolveRes(R.color.background_day, night)));
    }

    @Override
    public void onQueryUpdate(ArticleQueryObj queryObj)
    {
    }

    @Override
    public void onItemRemoved(CellRef cellRef)
    {
        // A null or empty list is left alone; otherwise the item is removed by equals and the list
        // is redrawn.
        if (items != null && !items.isEmpty())
        {
            items.remove(cellRef);
            refreshList();
        }
    }

    /**
     * A page request is in flight.
     */
    boolean isLoading()
    {
        return initialized;
    }

    public void updateRefreshState(boolean enabled)
    {
        listAdapter.setSectionsEnabled(enabled);
        // Stamping the sync clock makes the next onResume see a change and reload from the start,
        // unless a detail page is open.
        appConfig.setLastSyncClock(System.currentTimeMillis());
    }

    @Override
    public void onQueryResult(boolean success, ArticleQueryObj queryObj)
    {
        // Replies for an older requestId, a null query or a dead view are ignored, which leaves
        // initialized set until the matching reply arrives.
        if (isViewValid() && queryObj != null && queryObj.requestId == requestId)
        {
            footerHolder.hide();
            initialized = false;
            // On failure, the error tip is shown and a pending start load is finished and dropped.
            // The items are kept, and the scroll target is applied once before it is cleared.
            if (!success)
            {
                showTipsWithCount(MediaUtils.getErrorStringId(queryObj.errorCode), true);
                if (loadFromStart)
                {
                    refreshListView.onRefreshComplete();
                    loadFromStart = false;
                }
                refreshList();
                if (!items.isEmpty())
                    updateMoreReporter();
                targetTime = -1L;
            } else
            {
                if (queryObj.cells != null)
                {
                    for (CellRef cellRef : queryObj.cells)
                    {
                        if (cellRef.sortIndex < 0)
                            cellRef.sortIndex = 0;
                    }
                }
                List<CellRef> filtered = appConfig.filterCategories(queryObj.cells);
                boolean firstPage = false;
                boolean needReload = false;
                new ArrayList<CellRef>();
                List<CellRef> merged;
                // A start load clears the items and the cursor first, so the merge starts from an
                // empty list and the new page replaces the old items.
                if (loadFromStart)
                {
                    listState.lastLoadTime = 0L;
                    items.clear();
                    merged = ItemListMerger.mergeItems(items, filtered);
                    firstPage = true;
                    loadFromStart = false;
                    // Only network results update canRefresh; local results leave it as it was.
                    if (!queryObj.localLoaded)
                        listState.canRefresh = queryObj.hasMore;
                    // An empty first page stops further paging.
                    if (merged.isEmpty())
                        listState.canLoadMore = false;
                    // A network first page reporting more to refresh triggers one more start load at
                    // the end, but only when online.
                    if (!queryObj.localLoaded && queryObj.hasMoreToRefresh)
                        needReload = true;
                    if (queryObj.tips != null)
                        showNotifyTips(queryObj.tips, false);
                    refreshListView.onRefreshComplete();
                } else
                {
                    if (!queryObj.localLoaded)
                        listState.canRefresh = queryObj.hasMore;
                    merged = ItemListMerger.mergeItems(items, filtered);
                    // An empty page ends paging only if it came from local data; an empty network
                    // page leaves canLoadMore unchanged, and any non-empty page turns it back on.
                    if (merged.isEmpty())
                    {
                        if (queryObj.localLoaded)
                            listState.canLoadMore = false;
                    } else
                    {
                        listState.canLoadMore = true;
                    }
                }
                if (!merged.isEmpty())
                    items.addAll(merged);
                // lastLoadTime keeps the smallest cursor seen and serves as the next page's max
                // time. For example, 500 with cursor 300 becomes 300; 500 with cursor 0
                // becomes 499. It never drops below 0.
                if (queryObj.bottomBehotTime > 0L && (listState.lastLoadTime <= 0L || listState.lastLoadTime > queryObj.bottomBehotTime))
                    listState.lastLoadTime = queryObj.bottomBehotTime;
                else
                    listState.lastLoadTime = Math.max(0L, listState.lastLoadTime - 1L);
                refreshList();
                // A scroll target takes precedence; without one, a fresh first page scrolls to the
                // top.
                if (!items.isEmpty())
                {
                    boolean selected = updateMoreReporter();
                    if (!selected && firstPage)
                        listView.setSelection(0);
                }
                targetTime = -1L;
                if (needReload && NetworkUtils.isNetworkAvailable(appContext))
                {
                    loadFromStart = true;
                    requestLoad();
                }
            }
        }
    }

    @Override
    protected void requestLoad()
    {
        boolean firstLoad = false;
        long lastGroupId = 0L;
        // An empty list always forces a start load, and only the first such load is marked
        // firstLoad.
        if (items.isEmpty())
        {
            loadFromStart = true;
            if (initialLoad)
            {
                initialLoad = false;
                firstLoad = true;
            }
        }
        boolean fromLocal;
        // Offline always reads local data. Online, a next-page request reads local data once
        // canRefresh is off, while a start load always goes to the network.
        if (!NetworkUtils.isNetworkAvailable(appContext))
            fromLocal = true;
        else
        if (!loadFromStart && !listState.canRefresh)
            fromLocal = true;
        else
            fromLocal = false;
        // A local next page with canLoadMore off has nothing more to fetch, so the request only
        // ends the pull animation.
        if (!loadFromStart && fromLocal && !listState.canLoadMore)
        {
            refreshListView.onRefreshComplete();
        } else
        {
            long maxTime;
            if (!loadFromStart)
            {
                // A next page sends lastLoadTime as maxTime and the last item's group id; for
                // example, lastLoadTime 300 with a last item of group 42 sends maxTime 300 and
                // lastGroupId 42.
                if (!items.isEmpty())
                {
                    maxTime = listState.lastLoadTime;
                    CellRef lastItem = items.get(items.size() - 1);
                    if (lastItem != null)
                        lastGroupId = lastItem.getGroupId();
                    else
                        lastGroupId = 0L;
                } else
                {
                    maxTime = 0L;
                }
                // A cursor of 0 or below means the end of the list, so both paging flags are
                // switched off and no request is sent.
                if (maxTime <= 0L)
                {
                    listState.canRefresh = false;
                    listState.canLoadMore = false;
                    return;
                }
            } else
            {
                maxTime = 0L;
            }
            // The new id makes any earlier in-flight reply stale.
            requestId = 1 + requestId;
            initialized = true;
            hideNoDataView();
            // The footer spinner shows only when a page is appended to a non-empty list; a start
            // load shows the pull header instead.
            if (items.isEmpty() || loadFromStart)
                footerHolder.hide();
            else
                footerHolder.showLoading();
            if (loadFromStart)
                refreshListView.setRefreshingWithoutListener();
            // For a start load, maxTime and lastGroupId are both 0.
            ArticleQueryObj queryObj = new ArticleQueryObj(requestId, fromLocal, 0L, maxTime, 20, firstLoad, lastGroupId);
            (new ArticleQueryThread(appContext, queryHelper, queryObj)).start();
        }
    }

    @Override
    protected void showMessage(String label)
    {
        AdEventTracker.logEvent(getActivity(), "favorite_tab", label);
    }

    @Override
    public void setUserVisibleHint(boolean visible)
    {
        super.setUserVisibleHint(visible);
        // Becoming visible with an adapter does what updateRefreshState(false) does: it turns
        // sections off and stamps the sync clock.
        if (visible && listAdapter != null)
        {
            listAdapter.setSectionsEnabled(false);
            appConfig.setLastSyncClock(System.currentTimeMillis());
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        Bundle args = getArguments();
        if (args != null)
            tabTag = args.getString("tag");
        // A missing or empty tag argument falls back to news.
        if (StringUtils.isEmpty(tabTag))
            tabTag = "news";
        actionManager = new ActionListener(appContext, null, null);
        detailPresenter = new DetailActionHelper(getActivity(), ItemType.ARTICLE, queryHelper, actionManager, "xiangping");
        shareHelper = new ShareHelper(getActivity(), actionManager, detailPresenter, 201);
        shareHelper.setShareTitle("__favor__");
        FragmentActivity activity = getActivity();
        // The adapter needs createdRootView, so onCreateView must have run first. The adapter is
        // then bound to the list, used as its recycler listener and registered for lifecycle
        // callbacks.
        listAdapter = new FeedListAdapter(activity, this, lifecycleHelper, createdRootView, this, 2, emptyStateHelper, actionManager, shareHelper, detailPresenter, "__favor__");
        registerLifeCycleMonitor(listAdapter);
        listAdapter.bindListView(listView);
        listView.setRecyclerListener(listAdapter);
        listView.setAdapter(listAdapter);
        refreshListView.setOnRefreshListener(new RefreshListener(this));
        initialized = false;
        // The login state is recorded here, so onResume reloads for a login change only if it
        // happens after this point.
        lastLoggedIn = accountManager.isLogin();
    }

    /**
     * With reset, the button is updated even while a request is in flight, and its label and mode
     * are restored; without reset, the update is skipped during a request. The button is enabled
     * exactly when items is non-empty.
     */
    public void updateActivityState(boolean reset)
    {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof FavoriteActivity && (!initialized || reset))
            ((FavoriteActivity)activity).updateRightButton(!items.isEmpty(), reset);
    }

    @Override
    public void onScroll(AbsListView abslistview, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        super.onScroll(abslistview, firstVisibleItem, visibleItemCount, totalItemCount);
        if (listAdapter != null)
            listAdapter.setScrollState(false);
        // Loads the next page when the last row is visible, no request is in flight and the list
        // is not empty. For example, first 15, visible 6 and total 21 triggers a load; a total of
        // one row never does.
        if (!initialized && !items.isEmpty() && totalItemCount > 1 && totalItemCount == visibleItemCount + firstVisibleItem)
            requestLoad();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The position from refreshItems is applied at the end, after any reload has started.
        int position = refreshItems(-1, false);
        long syncClock = appConfig.getLastSyncClock();
        // Reloads from the start only when no request is running, the clock or login has changed,
        // and this resume does not follow a detail page opened here. The stored clock and login
        // state are updated only when a reload starts.
        if (!initialized && (syncClock != lastSyncTime || lastLoggedIn != accountManager.isLogin()) && detailOpened != 1)
        {
            lastSyncTime = syncClock;
            loadFromStart = true;
            lastLoggedIn = accountManager.isLogin();
            requestLoad();
        }
        // The detail markers are cleared on every resume, so the reload skip lasts for one resume
        // only.
        detailOpened = 0;
        openedItem = null;
        ImageHelper.enabled = true;
        scrollToPosition(position);
    }

    @Override
    protected boolean shouldKeepFilteredItems()
    {
        return false;
    }

}
