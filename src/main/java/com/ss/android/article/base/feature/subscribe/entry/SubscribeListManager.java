/*
 * Holds the subscription state (the group list, the user's subscribed entries, the server cursor
 * and the pending flags) and passes SubscribeResult events to registered SubscribeCallback
 * listeners. Public methods start worker threads or tasks that post their replies back through
 * handler, and handleMsg applies each reply to this state before dispatching. requestSeq ties list
 * replies to the latest loadPage or reset, so stale replies are dropped. Subscribe actions and
 * single-entry fetches all end in handleEntryChange, which adds or removes entries in
 * subscribedItems and maintains pendingSave.
 */
package com.ss.android.article.base.feature.subscribe.entry;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakContainer;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.subscribe.model.EntryGroup;
import com.ss.android.article.common.share.entry.EntryItem;
import com.ss.android.article.base.feature.subscribe.model.SubscribeEntry;
import com.ss.android.article.base.feature.subscribe.model.SubscribeResult;
import com.ss.android.common.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 该类封装了订阅列表以及其它相关资源的获取和管理，使用者可直接调用来执行所有操作。
 */
class SubscribeListManager implements WeakHandler.IHandler {

    protected Context context;

    private WeakContainer<SubscribeManager.SubscribeCallback> listeners;

    protected Handler handler;

    protected int offset = 0;
    // 是否正在请求数据
    protected boolean loading = false;
    protected boolean loaded = false;
    /**
     * Time of the last successful remote list reply in milliseconds; refreshIfStale compares it
     * with its timeout.
     */
    protected long lastUpdateTime = 0L;
    /**
     * Id of the latest page request; loadPage and reset increment it, and MSG_ENTRY_LOAD_RESULT
     * replies carrying an older requestId are dropped.
     */
    int requestSeq = 0;

    private boolean fetchingGroup;

    /**
     * Group list, replaced as a whole by each MSG_ENTRY_LIST reply whose arg1 is 0.
     */
    protected List<EntryGroup> entryList = new ArrayList<EntryGroup>();

    // 当前用户“已订阅”列表，有些可能没订阅，但是在列表中要置为订阅态的，同样在列表里
    protected List<SubscribeEntry> subscribedItems = new ArrayList<SubscribeEntry>();

    // 当前订阅的cursor
    protected String cursor = null;
    /**
     * Set when a list reply reports a changed cursor; loadPage passes it to SubscribeListThread,
     * and clearPending or reset clear it.
     */
    protected boolean pendingRefresh = false;

    /**
     * True while locally added entries marked new are in subscribedItems; handleEntryChange sets
     * it on add and clears it when the last marked entry is removed, as do clearPending and
     * flushPendingSave.
     */
    protected boolean pendingSave = false;

    /**
     * False until the first loadPage, which therefore runs with force set; while it is false,
     * refreshIfStale loads unconditionally.
     */
    protected boolean initialized = false;

    public SubscribeListManager(Context context) {
        this.context = context.getApplicationContext();
        this.handler = new WeakHandler(this);
        listeners = new WeakContainer<SubscribeManager.SubscribeCallback>();
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
        case SubscribeMessages.MSG_ENTRY_LIST:
            // arg1 of 0 means the reply carries a list; otherwise the old groups are kept, but
            // listeners are still notified below.
            if (msg.arg1 == 0) {
                SubscribeMessages.ListResult result = (SubscribeMessages.ListResult) msg.obj;
                entryList.clear();
                entryList.addAll(result.list);
                // Only a non-empty list with arg2 equal to 2 triggers a group-list sync in
                // AppData.
                if (!entryList.isEmpty() && msg.arg2 == 2) {
                    AppData.getInstance().updateSyncEntryGroupList();
                }
            }
            dispatchEvent(SubscribeResult.obtainEmpty());
            break;
        case SubscribeMessages.MSG_ENTRY_FETCH_RESULT:
            final SubscribeResult entryResult = (SubscribeResult) msg.obj;
            dispatchEvent(entryResult);
            break;
        case SubscribeMessages.MSG_ENTRY_UPDATE_RESULT:
            final SubscribeMessages.UpdateResult updateResult = (SubscribeMessages.UpdateResult) msg.obj;
            // The entry's loading flag is cleared on success and on error alike.
            updateResult.entryItem.mIsLoading = false;
            if (updateResult.errorCode == 0) {
                handleEntryChange(updateResult.entryItem, false);
            }
            // Listeners receive the result with its errorCode even when the list was left
            // unchanged.
            SubscribeResult subscribed = SubscribeResult.obtain(updateResult.entryItem, -1);
            subscribed.errorCode = updateResult.errorCode;
            dispatchEvent(subscribed);

            if (!fetchingGroup) {
            }
            break;
        case SubscribeMessages.MSG_ENTRY_LOAD_RESULT:
            SubscribeMessages.SubscribeListObj item = null;
            if (msg.obj instanceof SubscribeMessages.SubscribeListObj) {
                item = (SubscribeMessages.SubscribeListObj) msg.obj;
            }
            // Replies from requests superseded by a later loadPage or reset are ignored and leave
            // loading untouched.
            if (item != null && item.requestId == requestSeq) {
                // Only a remote reply ends loading; a local reply leaves it set.
                if (!item.isLocalData) {
                    loading = false;
                }
                // arg1 of 0 or below counts as success; a positive arg1 is handed to
                // SubscribeResult.obtain for listeners.
                final boolean success = (msg.arg1 <= 0);
                if (!success) {
                    dispatchEvent(SubscribeResult.obtain(msg.arg1));
                } else {
                    loaded = true;
                    if (!item.isLocalData) {
                        lastUpdateTime = System.currentTimeMillis();
                    }
                    // The stored list is replaced only when the reply is local or marked
                    // needsRefresh; otherwise listeners just get a plain result.
                    if (item.needsRefresh || item.isLocalData) {
                        HashMap<String, Boolean> subscribedMap = new HashMap<String, Boolean>();
                        // markedNew ids from the old list are remembered so the flag survives the
                        // replacement: if entry 7 was marked and the new list contains 7, the new
                        // copy is marked too.
                        if (item.subscribeList != null) {
                            for (SubscribeEntry l : subscribedItems) {
                                if (l.markedNew) {
                                    subscribedMap.put(String.valueOf(l.entryId), true);
                                }
                            }
                        }
                        // If subscribeList is null, the list is emptied and the cursor is still
                        // replaced.
                        subscribedItems.clear();
                        cursor = item.cursor;
                        if (item.subscribeList != null) {
                            for (SubscribeEntry l : item.subscribeList) {
                                if (subscribedMap.containsKey(String.valueOf(l.entryId))) {
                                    l.markedNew = true;
                                }
                            }
                            subscribedItems.addAll(item.subscribeList);
                        }
                        dispatchEvent(SubscribeResult.obtain(0));
                    } else {
                        dispatchEvent(SubscribeResult.obtain());
                    }
                    // In the refresh branch cursor was already set to item.cursor, so newPending
                    // can be true only for replies that kept the old list.
                    boolean newPending = item.cursorChanged && !StringUtils.equal(cursor, item.cursor);
                    if (pendingRefresh != newPending) {
                        pendingRefresh = newPending;
                        onDataChanged();
                    }
                }
            }
            break;
        case SubscribeMessages.MSG_ENTRY_LOAD_ONLY_RESULT:
            // Posted by FetchEntryTask and SubscribeTask; changes arriving here always notify
            // listeners.
            if (msg.obj instanceof EntryItem) {
                handleEntryChange((EntryItem) msg.obj, true);
            }
        default:
            break;
        }
    }

    private void dispatchEvent(SubscribeResult result) {
        for (SubscribeManager.SubscribeCallback l : listeners) {
            if (l != null) {
                l.onSubscribeChanged(result);
            }
        }
    }

    private void scheduleSave() {
        onDataChanged();
    }

    private void onDataChanged() {
    }

    // 刷新订阅分组列表
    public void refresh() {
        new EntryGroupListThread(context, handler, true, true).start();
    }

    // 应该调用的获取所有数据的接口
    public void loadPage(int from) {
        // Incrementing first makes any reply to an earlier page request stale.
        requestSeq++;
        // Only the very first call is forced; reset does not clear initialized, so its reload is
        // not forced.
        boolean force = !initialized;
        if (!initialized) {
            initialized = true;
        }
        loading = true;
        new SubscribeListThread(context, handler, requestSeq, from, cursor, fetchingGroup, force,
                true, pendingRefresh).start();
    }

    // 从本地获取一个Entry的信息
    void loadEntry(long entryId) {
        new LoadEntryTask(this, entryId).start();
    }

    // 订阅状态有变化时，从网络更新一个Entry的信息
    public void refreshEntry(long entryId, boolean updateDatabase) {
        if (entryId <= 0)
            return;
        EntryItem entry = EntryItem.optObtain(entryId);
        // Skipped when the cached entry already has the wanted state, for example updateDatabase
        // true and the entry already subscribed; with no cached entry the fetch goes ahead
        // whenever a network is available.
        if (entry != null && entry.isSubscribed() == updateDatabase) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(context)) {
            new FetchEntryTask(this, entryId).start();
        }
    }

    // 订阅或取消订阅一个entry
    public void subscribeEntry(long entryId, boolean subscribe, String source) {
        if (entryId <= 0) {
            return;
        }
        EntryItem entry = EntryItem.optObtain(entryId);
        // Unknown ids still get an action, carried out on the placeholder item from
        // EntryItem.getFake.
        if (entry == null) {
            entry = EntryItem.getFake(entryId);
        }
        // The outcome comes back as MSG_ENTRY_UPDATE_RESULT.
        EntryActionThread t = new EntryActionThread(context, handler, entry, subscribe);
        t.setSource(source);
        t.start();
    }

    // 注册订阅更改事件
    public void addListener(SubscribeManager.SubscribeCallback l) {
        if (l == null)
            return;
        listeners.add(l);
    }

    // 移除订阅更改事件
    public void removeListener(SubscribeManager.SubscribeCallback l) {
        if (l == null)
            return;
        listeners.remove(l);
    }

    // 更新订阅状态
    public void updateEntry(EntryItem entry, boolean subscribed) {
        if (entry == null)
            return;
        new EntryActionThread(context, handler, entry, subscribed).start();
    }

    // 刷新某个订阅，可能是其它地方已经更新了状态，直接获取该订阅的状态
    // updateList 为 true 时通知监听者
    void handleEntryChange(EntryItem item, boolean updateList) {
        if (item == null)
            return;
        boolean isSubscribed = item.isSubscribed();
        // Removes the first entry with a matching id; if none matches, nothing is dispatched and
        // pendingSave is untouched.
        if (!isSubscribed) {
            // 在列表中删掉
            boolean removed = false;
            Iterator<SubscribeEntry> it = subscribedItems.iterator();

            while (it.hasNext()) {
                SubscribeEntry l = it.next();
                if (item.mId == l.entryId) {
                    it.remove();
                    removed = true;
                    break;
                }
            }

            if (removed) {
                SubscribeResult result = SubscribeResult.obtain(0);
                result.data = item;
                if (updateList) {
                    dispatchEvent(result);
                }

                // 没有标记为已订阅的项时，清除pendingSave状态
                boolean hasPending = false;
                for (SubscribeEntry e : subscribedItems) {
                    if (e.markedNew) {
                        hasPending = true;
                        break;
                    }
                }

                if (!hasPending) {
                    pendingSave = false;
                    onDataChanged();
                }
            }
        } else {
            // A full item is added to the front of the list; an id-only item is not added but
            // passed to updateSubscribed, which reloads it and comes back here through
            // MSG_ENTRY_LOAD_ONLY_RESULT.
            if (!item.isIdOnly()) {
                // 在列表中添加
                boolean added = false;
                Iterator<SubscribeEntry> it = subscribedItems.iterator();
                while (it.hasNext()) {
                    SubscribeEntry l = it.next();
                    if (item.mId == l.entryId) {
                        added = true;
                        break;
                    }
                }

                // A duplicate id leaves the list, the listeners and pendingSave untouched.
                if (!added) {
                    SubscribeEntry dummy = new SubscribeEntry(item);
                    // markedNew keeps the flag through later list replies in handleMsg and keeps
                    // pendingSave set until the entry is removed.
                    dummy.markedNew = true;
                    dummy.description = item.mDescription;
                    subscribedItems.add(0, dummy);
                    SubscribeResult result = SubscribeResult.obtain(0);
                    result.refreshFlag = 1;
                    result.data = item;
                    if (updateList) {
                        dispatchEvent(result);
                    }
                    pendingSave = true;
                    scheduleSave();
                }
            } else {
                updateSubscribed(item.mId, isSubscribed);
            }
        }
    }

    // 获取当前所有订阅源
    public void fillSubscribed(List<SubscribeEntry> list) {
        // Replaces the caller's contents with the current entries; later additions or removals
        // here do not change the caller's list.
        list.clear();
        list.addAll(subscribedItems);
    }

    // 获取订阅分组列表
    public void fillEntries(List<EntryGroup> list) {
        list.clear();
        list.addAll(entryList);
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadMore() {
        loadPage(1);
    }

    boolean hasLoaded() {
        return loaded;
    }

    // 当前是否有数据需要更新
    public boolean isPendingRefresh() {
        return pendingRefresh;
    }

    void refreshPendingState() {
        boolean hasPending = false;
        for (SubscribeEntry l : subscribedItems) {
            // Pending state is kept while any entry is marked new or has unread items; for
            // example, one entry with unreadCount 3 keeps both flags.
            if (l.markedNew || l.unreadCount > 0) {
                hasPending = true;
                break;
            }
        }

        if (!hasPending) {
            clearPending();
        }
    }

    public void clearPending() {
        if (pendingRefresh || pendingSave) {
            pendingRefresh = false;
            pendingSave = false;
            onDataChanged();
        }
    }

    void flushPendingSave() {
        if (pendingSave) {
            pendingSave = false;
            onDataChanged();
        }
    }

    // 清空本地数据并重新加载
    public void reset() {
        // Incrementing drops any reply still in flight before the list is cleared and reloaded.
        requestSeq++;
        loading = false;
        loaded = false;
        lastUpdateTime = 0L;
        subscribedItems.clear();
        cursor = null;
        if (pendingRefresh) {
            pendingRefresh = false;
            onDataChanged();
        }
        // Listeners see the emptied list before the reload with from 4 starts.
        dispatchEvent(SubscribeResult.obtain(0));
        loadPage(4);
    }

    // 如果需要请求数据，立刻发起请求
    void refreshIfStale(long timeout) {
        if (!loading) {
            long now = System.currentTimeMillis();
            // Example: with a timeout of 60000 and the last remote reply 90 seconds ago, a new
            // page is loaded; lastUpdateTime is 0 until a remote reply succeeds, so until then it
            // always counts as stale.
            if (!initialized || now - lastUpdateTime > timeout) {
                // The first load goes ahead offline; later ones need a network.
                if (!initialized || NetworkUtils.isNetworkAvailable(context)) {
                    loadPage(0);
                }
            }
        }
    }

    // 更新本地保存的订阅状态
    void updateSubscribed(long entryId, boolean subscribed) {
        // Offline, no task starts and no reply arrives.
        if (NetworkUtils.isNetworkAvailable(context)) {
            new SubscribeTask(this, entryId, subscribed).start();
        }
    }
}
