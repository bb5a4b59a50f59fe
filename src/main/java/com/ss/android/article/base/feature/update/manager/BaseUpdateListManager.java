/*
 * Keeps a cursor-paged list of update items for the logged-in account, fetched on a worker thread
 * and merged on the handler's thread. startLoad bumps requestSeq and starts a FetchThread, which
 * runs parseResponse into a ListState and posts message 10 or 11 to the WeakHandler. handleMsg
 * passes that state to handleResult, which drops stale replies by requestId, merges the items,
 * moves maxCursor and minCursor, and notifies the observers. A refresh sends maxCursor and puts
 * new items first; a load-more sends minCursor and appends. Subclasses supply the response string,
 * item parsing and wrapping, page permission, and persistence of the top items.
 */
package com.ss.android.article.base.feature.update.manager;

import android.content.Context;
import android.os.Message;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakContainer;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.tasks.AccountListener;
import com.ss.android.ad.open.AdOpener;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.update.model.BaseUpdateModel;
import com.ss.android.article.base.feature.update.model.ItemRecord;
import com.ss.android.article.base.feature.update.model.UpdateItemHolder;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.util.ArrayUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.util.ListUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @param <T> update类型
 */
public abstract class BaseUpdateListManager<T extends BaseUpdateModel> implements WeakHandler.IHandler, AccountListener {
    protected final Context appContext;

    protected final int listType;

    /**
     * Observers are held weakly, so loops over them skip null entries.
     */
    protected final WeakContainer<ListObserver> observers;
    /**
     * 用于获取用户登陆
     */
    protected final AccountManager2 accountManager;

    protected AppData appData;

    protected boolean disabled = false;

    /**
     * maxCursor marks the newest loaded position and is sent on refresh. minCursor marks the
     * oldest and is sent on load-more; 0 means unknown.
     */
    protected long maxCursor = 0;
    protected long minCursor = 0;
    /**
     * Starts at -1 and is set to fetchTime on a successful refresh, or reset to 0 on an account
     * change. loadInitial only fetches while it is 0 or less.
     */
    protected long lastUpdateTime = -1;
    protected volatile boolean released = false;
    /**
     * 正在加载数据
     */
    protected boolean loading;
    /**
     * true：下拉刷新，
     * false：上拉加载
     */
    protected boolean refreshing;
    /**
     * 还有更多
     */
    protected boolean hasMore;
    /**
     * 请求序列号
     */
    protected int requestSeq;
    /**
     * 已保存数据的id
     */
    protected HashSet<Long> savedIds = new HashSet<>();
    /**
     * 已保存的前几条数据
     */
    protected final List<UpdateItemHolder<T>> topItems = new ArrayList<>();

    protected long topUserId = 0;
    protected long userId;
    protected boolean loaded = false;

    /**
     * Fetch results come back through this handler, so handleResult and the list fields are
     * touched on the handler's thread, not the FetchThread.
     */
    protected final WeakHandler handler = new WeakHandler(this);
    /**
     * 存放加载的数据
     */
    protected final List<UpdateItemHolder<T>> items = new ArrayList<>();

    protected boolean needRefresh;

    /**
     * Time of a load-more that brought nothing new while more remained; 0 in every other case.
     */
    protected long idleSince = 0;

    public boolean ignoreAccountChange = false;

    /**
     * The cached page: asked for, being read, shown, or not to be shown.
     */
    protected boolean localLoadRequested;
    protected boolean localLoading;
    protected boolean cacheApplied;
    protected boolean skipLocalCache;

    public BaseUpdateListManager(Context context, int listType) {
        // The application context is kept so the manager does not hold on to an Activity.
        this.appContext = context.getApplicationContext();
        this.listType = listType;
        observers = new WeakContainer<>();
        appData = AppData.getInstance3();
        accountManager = AccountManager2.getInstance();
        // init() is called from this base constructor. It runs before the subclass's field
        // initializers and constructor body, so it must not depend on them.
        accountManager.addListener(this);

        userId = 0;
        if (accountManager.isLogin()) {
            userId = accountManager.getUserId();
        }
        init();
    }

    /**
     * 初始化
     */
    protected abstract void init();

    public void addObserver(ListObserver listener) {
        this.observers.add(listener);
    }

    public void removeObserver(ListObserver listener) {
        this.observers.remove(listener);
        // Trims only when no observer is left, nothing is loading and more than 50 items are held.
        // For example, 80 items become the first 50, minCursor becomes the 50th item's cursor, and
        // hasMore is set true so a later load-more resumes after it.
        if (this.observers.isEmpty() && !this.loading && this.items.size() > 50) {
            List<UpdateItemHolder<T>> keeps = new ArrayList<>();
            keeps.addAll(this.items.subList(0, 50));
            this.items.clear();
            this.items.addAll(keeps);
            this.minCursor = this.items.get(49).cursor;
            this.hasMore = true;
        }
    }

    public void loadIfNeeded(int loadMode) {
        // Skipped while a load is running, while logged out if requiresLogin is true, or when
        // offline; otherwise it starts a refresh.
        if (!this.loading) {
            if (!requiresLogin() || this.accountManager.isLogin()) {
                if (NetworkUtils.isNetworkAvailable(this.appContext)) {
                    loadPage(loadMode);
                }
            }
        }
    }

    public void loadInitial(int loadMode) {
        // Besides the loadIfNeeded checks, it also needs the manager enabled, the list empty and
        // no earlier successful refresh (lastUpdateTime of 0 or less).
        if (!this.loading && !this.disabled && items.isEmpty()) {
            if (!requiresLogin() || this.accountManager.isLogin()) {
                if (lastUpdateTime <= 0 && NetworkUtils.isNetworkAvailable(appContext)) {
                    loadPage(loadMode);
                }
            }
        }
    }

    /**
     * 刷新加载
     *
     * @param loadMode 加载方式
     */
    public void loadPage(int loadMode) {
        startLoad(true, loadMode);
    }

    /**
     * 没有数据时刷新，否则上拉加载
     */
    public void refresh() {
        // Both branches use load mode 2. Only the direction differs: a refresh from maxCursor when
        // empty, otherwise a load-more from minCursor.
        if (items.isEmpty()) {
            startLoad(true, 2);
        } else {
            startLoad(false, 2);
        }
    }

    /**
     * 开始加载
     *
     * @param fresh    是否全部刷新：true：刷新所有；false：上拉加载
     */
    protected void startLoad(boolean fresh, int loadMode) {
        // Only one request runs at a time, and calls made while one is loading are dropped. The
        // new requestSeq makes any older reply stale.
        if (!loading) {
            this.refreshing = fresh;
            loading = true;
            ++this.requestSeq;
            long cursor = refreshing ? maxCursor : minCursor;
            // The state records the userId at request time, so handleResult can tell if the
            // account changed during the fetch.
            ListState<T> state = new ListState<>(this.requestSeq, refreshing, cursor, this.userId, loadMode);
            new FetchThread(state).start();
            for (ListObserver observer : observers) {
                if (observer != null) {
                    observer.onLoadStart();
                }
            }
        }
    }

    public boolean isLoading() {
        return this.loading;
    }

    /**
     * 获得页面大小
     */
    protected int getPageCount(boolean forward, NetworkUtils.NetworkType networkType) {
        // The arguments are ignored and the value is always 20, whatever the list type.
        return 20;
    }

    /**
     * 是否需要登录才能
     *
     * @return true：需要登录
     */
    protected boolean requiresLogin() {
        return true;
    }

    /**
     * Runs on the FetchThread. It returns false with errorCode 12 when offline, 18 when
     * canLoadPage refuses, or 105 for an expired session. Exceptions go back to loadInBackground.
     */
    protected boolean parseResponse(ListState<T> state) throws Throwable {
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType2(this.appContext);
        if (networkType == NetworkUtils.NetworkType.NONE) {
            state.errorCode = 12;
            return false;
        }

        if (!canLoadPage(listType)) {
            state.errorCode = 18;
            return false;
        }
        String strUrl = buildRequestUrl(state, networkType);
        if (StringUtils.isEmpty(strUrl)) {
            return false;
        }
        // The string from buildRequestUrl is the response body, read as JSON with a message field
        // and a data object.
        JSONObject obj = new JSONObject(strUrl);
        String message = obj.getString("message");
        if ("success".equals(message)) {
            List<UpdateItemHolder<T>> items = new ArrayList<>();
            JSONObject jsonObject = obj.getJSONObject("data");
            if (jsonObject == null) {
                return false;
            }

            JSONArray dataArray = null;
            if (jsonObject != null) {
                dataArray = jsonObject.optJSONArray("data");
            }

            // Item cursors give maxCursor as the largest value and minCursor as the smallest
            // positive value. Example: cursors 30, 0 and 10 give max 30 and min 10.
            long maxCursor = 0, minCursor = 0, newMinCursor;

            if (dataArray != null && dataArray.length() > 0) {
                for (int i = 0, size = dataArray.length(); i < size; ++i) {
                    JSONObject itemObj = dataArray.getJSONObject(i);
                    T item = parseItem(itemObj);
                    if (null != item) {
                        item.fetchTime = System.currentTimeMillis();
                        UpdateItemHolder<T> newItem = toListItem(item);
                        items.add(newItem);

                        if (newItem.cursor > maxCursor) {
                            maxCursor = newItem.cursor;
                        }
                        if (newItem.cursor > 0 && (minCursor <= 0 || newItem.cursor < minCursor)) {
                            minCursor = newItem.cursor;
                        }

                    }
                }
            }

            state.items = items;
            state.hasMore = JsonHelper.getHasMore(jsonObject, true);
            state.loginStatus = jsonObject.optInt("login_status", -1);
            state.maxCursor = maxCursor;
            state.minCursor = minCursor;

            long oldMaxCursor = jsonObject.optLong("min_cursor");
            long oldMinCursor = jsonObject.optLong("max_cursor");
            // The item cursors are then widened with the response's own values. state.maxCursor
            // rises to oldMaxCursor if that is larger. state.minCursor takes a positive
            // oldMinCursor when the items gave 0 or a larger value: items min 50 with oldMinCursor
            // 40 gives 40.
            if (state.maxCursor < oldMaxCursor) {
                state.maxCursor = oldMaxCursor;
            }

            newMinCursor = state.minCursor;
            if (newMinCursor == 0 || newMinCursor > oldMinCursor) {
                if (oldMinCursor > 0) {
                    state.minCursor = oldMinCursor;
                }
            }

            JSONArray changeListArray = jsonObject != null ? jsonObject.optJSONArray("change_list") : null;
            long[] changeListLong = ArrayUtils.parseLongArray(changeListArray);
            // Ids that are zero or negative are dropped. handleResult later removes any listed
            // item from the list.
            if (changeListLong != null && changeListLong.length > 0) {
                state.changeIds = new ArrayList<>();
                for (long id : changeListLong) {
                    if (id > 0) {
                        state.changeIds.add(id);
                    }
                }
            }

            state.fetchTime = System.currentTimeMillis();
            // Tips are read only on a refresh, and a tips parse failure is swallowed so it cannot
            // fail the page.
            if (state.refreshing) {
                try {
                    JSONObject tipsObj = jsonObject.optJSONObject("tips");
                    if (tipsObj != null) {
                        state.tips = AdOpener.parse(tipsObj);
                    }
                } catch (Exception ignored) {
                }
            }

            return true;
        } else if ("error".equals(message)) {
            JSONObject data = obj.getJSONObject("data");
            String error = data.optString("name");
            // Only session_expired maps to its own code. Other errors fall through to the log, and
            // the default errorCode of 18 is reported.
            if ("session_expired".equals(error)) {
                state.errorCode = 105;
                return false;
            }
        }

        Logger.d("UserListManager", "get update list failed: " + strUrl);
        return false;
    }

    /**
     * 请求数据，返回响应内容
     *
     * @param state       存放状态的类
     * @param networkType 网络类型
     */
    protected abstract String buildRequestUrl(ListState<T> state, NetworkUtils.NetworkType networkType);

    /**
     * Json转化为实体对象
     *
     * @param json json对象
     * @return 实体对象
     */
    protected abstract T parseItem(JSONObject json);

    protected abstract UpdateItemHolder<T> toListItem(T item);

    /**
     * 过滤数据
     *
     * @return 过滤后的数据
     */
    protected List<UpdateItemHolder<T>> filterItems(List<UpdateItemHolder<T>> items, boolean hashLogined) {
        return items;
    }

    protected abstract boolean canLoadPage(int listType);

    protected void onLoadStateChanged(boolean loaded) {
    }

    /**
     * 请求结果处理
     *
     * @param isSuccess 请求是否成功
     * @param state     产生结果的状态
     */
    protected void handleResult(boolean isSuccess, ListState<T> state) {
        // Replies from superseded requests, whether from a newer startLoad or an account change,
        // are ignored. They also leave loading untouched.
        if (state == null || state.requestId != this.requestSeq) {
            return;
        }

        // A loginStatus below 0 means the response had none, so the current login state is used
        // instead.
        if (state.loginStatus < 0) {
            state.loginStatus = this.accountManager.isLogin() ? 1 : 0;
        }

        this.loading = false;
        boolean hasChanged = false;

        if (isSuccess) {
            this.loaded = true;
            this.needRefresh = false;
            long requestUserId = state.userId;
            // If the account changed during the fetch and items are shown, the reply is discarded
            // and the list is cleared. Observers then get a fresh load, or status 12 when offline.
            if (!this.items.isEmpty() && this.userId != requestUserId) {
                this.items.clear();
                this.maxCursor = 0;
                this.minCursor = 0;
                onLoadStateChanged(true);
                if (!observers.isEmpty()) {
                    if (NetworkUtils.isNetworkAvailable(this.appContext)) {
                        startLoad(true, state.mode);
                    } else {
                        notifyResult(true, 12, -1, null);
                    }
                }
                return;
            } else {
                List<UpdateItemHolder<T>> adds1 = filterItems(state.items, this.userId > 0);
                // onItemsLoaded sees the filtered page before merging, unless the state says to
                // ignore items.
                if (adds1 != null && adds1.size() > 0 && !state.ignoreItems) {
                    onItemsLoaded(adds1);
                }

                if (this.refreshing) {
                    // A refresh sent with cursor 0 or less is a first load, so it replaces the
                    // list outright.
                    if (state.cursor <= 0) {
                        this.items.clear();
                        hasChanged = true;
                    }

                    List<UpdateItemHolder<T>> adds = ListUtils.diffItems(this.items,
                            adds1);
                    int addSize = 0;
                    if (adds != null && !adds.isEmpty()) {
                        hasChanged = true;
                        addSize = adds.size();
                        if (maxCursor < state.maxCursor) {
                            this.maxCursor = state.maxCursor;
                        }

                        // When more remain, the list becomes just the new page and minCursor
                        // follows that page, so load-more continues below it. Only when nothing
                        // more remains are the old items kept after the new ones.
                        if (state.hasMore) {
                            this.hasMore = true;
                        } else {
                            adds.addAll(this.items);
                        }

                        if (state.hasMore || this.items.isEmpty()) {
                            this.minCursor = state.minCursor;
                        }

                        this.items.clear();
                        this.items.addAll(adds);

                        // Each refresh that brings new items writes the top of the list through
                        // saveTopItems.
                        this.saveTopItems();
                    } else {
                        //没有更多数据
                        if (maxCursor < state.maxCursor) {
                            this.maxCursor = state.maxCursor;
                        }

                        // An empty refresh turns hasMore off only when the list is still empty.
                        if (this.items.isEmpty()) {
                            this.hasMore = false;
                        }
                    }

                    onLoadStateChanged(true);
                    //更新上次获取时间
                    lastUpdateTime = state.fetchTime;
                    notifyResult(hasChanged, 0, addSize, state.tips);
                    this.markIdle(false);
                } else {
                    // On load-more, minCursor only moves to a smaller positive value, so the
                    // paging position never goes back to newer items.
                    if (state.minCursor > 0 && (minCursor <= 0 || minCursor > state.minCursor)) {
                        minCursor = state.minCursor;
                    }

                    this.hasMore = state.hasMore;
                    List<UpdateItemHolder<T>> adds = ListUtils.diffItems(this.items, adds1);

                    if (adds != null && !adds.isEmpty()) {
                        this.items.addAll(adds);
                        hasChanged = true;

                    }

                    // Marks the list idle only when more remain but the page added nothing; any
                    // other outcome clears idleSince.
                    this.markIdle(!hasMore || hasChanged ? false : true);
                    notifyResult(hasChanged, 0, -1, state.tips);
                }

                // Items the server listed in change_list are removed after both refresh and
                // load-more merges.
                this.removeByIds(state.changeIds);
            }
        } else {
            // Failures without a positive code report 18.
            int code = state.errorCode > 0 ? state.errorCode : 18;
            this.notifyResult(false, code, -1, null);
        }
    }

    /**
     * 记录进入空闲状态的时间
     *
     * @param isIdle 是否进入空闲状态
     */
    protected void markIdle(boolean isIdle) {
        idleSince = isIdle ? System.currentTimeMillis() : 0;
    }

    protected void notifyResult(boolean hasChanged, int statusCode, int addSize, AdOpener tips) {
        if (!observers.isEmpty()) {
            for (ListObserver observer : observers) {
                if (observer != null) {
                    observer.onResult(hasChanged, statusCode, addSize, tips);
                }
            }
        }
    }

    protected void onItemsLoaded(List<UpdateItemHolder<T>> items) {
    }

    public boolean hasMore() {
        return hasMore;
    }

    class FetchThread extends JsonHelper {
        ListState<T> state;

        public FetchThread(ListState<T> state) {
            super("UpdateListManager-Thread");
            this.state = state;
        }

        @Override
        public void run() {
            loadInBackground(state);
        }
    }

    /**
     * Runs on the FetchThread. Any Throwable becomes an errorCode from MediaUtils, and the state
     * is always posted back as message 10 (success) or 11 (failure).
     */
    void loadInBackground(ListState<T> state) {
        boolean success = false;
        try {
            success = parseResponse(state);
        } catch (Throwable e) {
            success = false;
            state.errorCode = MediaUtils.getErrorCode(appContext, e);
        }
        Message msg = handler.obtainMessage(success ? 10 : 11);
        msg.obj = state;
        handler.sendMessage(msg);
    }

    @Override
    public void handleMsg(Message msg) {
        boolean isSuccess;
        // Messages other than 10 and 11 are ignored.
        switch (msg.what) {
            case 10:
                isSuccess = true;
                break;
            case 11:
                isSuccess = false;
                break;
            default:
                return;
        }

        if (msg.obj instanceof ListState) {
            handleResult(isSuccess, (ListState<T>) msg.obj);
        }
    }

    /**
     * Items the server reported as changed (gone) are dropped from the list.
     */
    protected void removeByIds(List<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        boolean removed = false;
        // Walks backwards so removing an entry does not shift the indexes still to be visited.
        for (int i = this.items.size() - 1; i >= 0; i--) {
            UpdateItemHolder<T> item = this.items.get(i);
            if (item.item != null && ids.contains(item.item.id)) {
                this.items.remove(i);
                removed = true;
            }
        }
        if (removed) {
            notifyResult(true, 0, -1, null);
        }
    }

    /**
     * The cached page was read (localLoading cleared); with nothing shown yet the first page is
     * fetched.
     */
    protected void onLocalLoadFinished() {
        // Once the cached page has been read and the list is still empty, the first page is
        // requested with mode 2.
        if (this.items.isEmpty()) {
            loadInitial(2);
        }
    }

    /**
     * Observers re-read the list's state (status 2: the list stayed empty).
     */
    protected void notifyStatus(int status) {
        for (ListObserver observer : observers) {
            if (observer != null) {
                observer.onLoadStart();
            }
        }
    }

    @Override
    public void onAccountRefresh(boolean isLogin, int action) {
        // The current userId is recomputed, with 0 meaning logged out. On a change, requestSeq is
        // bumped to void any fetch in flight and the list, cursors and lastUpdateTime are reset.
        // hasMore is then false while logged out, and each observer gets onAccountChanged either
        // way.
        if (!this.ignoreAccountChange) {
            long oldUserId = this.userId;
            this.userId = 0;
            if (this.accountManager.isLogin()) {
                this.userId = this.accountManager.getUserId();
            }

            if (oldUserId != this.userId) {
                //用户变化逻辑
                if (this.loading) {
                    this.loading = false;
                    ++this.requestSeq;
                }
                this.items.clear();
                this.lastUpdateTime = 0;
                this.maxCursor = 0;
                this.minCursor = 0;
                this.hasMore = true;
                this.notifyResult(true, 0, -1, null);
                this.onDataReset();
            }

            if (!this.accountManager.isLogin()) {
                this.hasMore = false;
            }

            for (ListObserver listener : this.observers) {
                if (listener != null) {
                    listener.onAccountChanged();
                }
            }
        }
    }

    public List<UpdateItemHolder<T>> getItems() {
        // A copy is returned, so callers can't change the list itself, though the holders inside
        // are shared.
        return new ArrayList<>(this.items);
    }

    protected void onDataReset() {
        this.onLoadStateChanged(false);
    }

    public boolean isRefreshing() {
        return this.refreshing;
    }

    protected void saveTopItems() {
        if (this.isTopCacheEnabled()) {
            this.topUserId = this.userId;
            this.savedIds.clear();
            List<ItemRecord> records = new ArrayList<>();
            //保存单个基类数据
            try {
                // Walks the items from the top, counting every item visited but recording only
                // type 1 items, and stops at 30 records. topItems gets every item visited.
                // Example: one type 2 item followed by 30 type 1 items gives 30 records and 31 top
                // items.
                boolean saveCursor = this.attachCursorToJson();
                int count = 0;
                for (UpdateItemHolder<T> item : this.items) {
                    ++count;
                    if (item.type != 1) {
                        continue;
                    }

                    this.savedIds.add(item.item.id);
                    ItemRecord record = new ItemRecord(item.item.id);
                    record.cursor = item.cursor;
                    record.createTime = item.item.createTime;
                    record.extra = item.extra;
                    record.fetchTime = item.item.fetchTime;

                    JSONObject json = item.item.toJson();
                    // With attachCursorToJson true, each record's JSON also carries the cursor and
                    // create_time.
                    if (saveCursor) {
                        json.put("cursor", item.cursor);
                        json.put("create_time", item.item.createTime);
                    }

                    record.json = json.toString();

                    this.onRecordSaved(record, item.item);
                    records.add(record);
                    if (records.size() >= 30) {
                        break;
                    }

                }

                this.topItems.clear();
                if (count > this.items.size()) {
                    count = this.items.size();
                }

                if (count > 0) {
                    this.topItems.addAll(this.items.subList(0, count));
                }

                // Failures while building or persisting are only logged, so a failed save never
                // undoes the refresh that called it.
                this.persistTopItems(this.appContext, userId, maxCursor, this.minCursor, this.lastUpdateTime, records);
            } catch (Exception e) {
                Logger.d("BaseUpdateListManager", "trySaveTopN exception: " + e);
            }
        }
    }

    /**
     * 记录加入保存列表前调用
     */
    protected void onRecordSaved(ItemRecord record, T t) {
    }

    protected abstract boolean isTopCacheEnabled();

    protected abstract void persistTopItems(Context context, long userId, long maxCursor, long minCursor, long updateTime, List<ItemRecord> records);

    protected boolean attachCursorToJson() {
        return false;
    }

    /**
     * Request fields are fixed at startLoad. The result fields are filled by parseResponse on the
     * worker thread, then read by handleResult on the handler's thread.
     */
    public static class ListState<T extends BaseUpdateModel> {
        public final int requestId;
        public final boolean refreshing;
        public final long cursor;
        public final long userId;
        public int mode; //loadMode
        /**
         * Starts at 18, so a failure that sets no code reports 18.
         */
        public int errorCode = 18;
        public List<UpdateItemHolder<T>> items;
        public boolean hasMore;
        public int loginStatus;
        public long maxCursor;
        public long minCursor;
        public List<Long> changeIds;
        public long fetchTime;
        public AdOpener tips;
        /**
         * When true, only the onItemsLoaded hook is skipped; the items are still merged.
         */
        public boolean ignoreItems;

        public ListState(int id, boolean refreshing, long cursor, long userId, int loadMode) {
            this.requestId = id;
            this.refreshing = refreshing;
            this.cursor = cursor;
            this.userId = userId;
            this.mode = loadMode;
        }
    }


    public static interface ListObserver {
        public void onLoadStart();

        public void onResult(boolean hasData, int msgCode, int addSize, AdOpener adOpener);

        public void onAccountChanged();
    }
}
