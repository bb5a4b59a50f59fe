/*
 * Applies server push commands about articles to local state and tells registered listeners.
 * handleCommand sends "rg" and "ug" payloads to applyIsList and "ra" payloads to applyAsList. Each
 * compares the command timestamp with the last one recorded for an item key or group id, and acts
 * only when they differ. Removals drop the item from the update store and from favorites. Updates
 * to favorites start a RefreshGroupThread, which saves the fetched article and posts it back. One
 * instance owns the three timestamp maps and a main-looper handler that turns messages 21, 22 and
 * 24 into listener callbacks.
 */
package com.ss.android.article.base.feature.refresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.MaxSizeLinkedHashMap;
import com.bytedance.common.utility.collection.WeakContainer;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.frameworks.baselib.network.dispatcher.IRequest;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.article.base.feature.detail.model.ArticleDetail;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryThread;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.update.presenter.UpdateDataFactory;
import com.ss.android.command.handler.ICommandHandler;
import com.ss.android.common.JsonHelper;
import com.ss.android.model.BaseItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefreshManager implements WeakHandler.IHandler, ICommandHandler {
    private static RefreshManager sInstance;
    /**
     * Consults only mKeyTimes, which "ug" commands fill. It returns -1 for an empty key, when no
     * instance exists yet, or for a key never seen, and it never creates the instance.
     */
    public static long getTimestamp(final String key) {
        if (StringUtils.isEmpty(key)) {
            return -1L;
        }
        final RefreshManager instance = sInstance;
        if (instance != null) {
            synchronized (instance.mKeyTimes) {
                final Long value = instance.mKeyTimes.get(key);
                if (value != null) {
                    return value;
                }
            }
        }
        return -1L;
    }

    /**
     * The first call with a non-null context creates the instance. A null context before that
     * returns null, and later calls ignore the argument.
     */
    public static RefreshManager getInstance(final Context context) {
        if (RefreshManager.sInstance == null) {
            synchronized (RefreshManager.class) {
                if (RefreshManager.sInstance == null && context != null) {
                    RefreshManager.sInstance = new RefreshManager(context);
                }
            }
        }
        return RefreshManager.sInstance;
    }
    /**
     * Built on the main looper, so handleMsg and the listener calls it makes run on the UI thread
     * whichever thread posts the message.
     */
    protected WeakHandler mHandler;
    /**
     * Every callback loop over these listeners skips null entries.
     */
    private final WeakContainer<RefreshListener> mListeners;

    /**
     * Hold the last timestamp per item key for removal commands and for "ug", and per group id for
     * "ra". Each map is read and written only inside a synchronized block on itself.
     */
    private final LinkedHashMap<String, Long> mGroupTimes;
    private final LinkedHashMap<String, Long> mKeyTimes;
    private final LinkedHashMap<Long, Long> mGroupIdTimes;

    private final Context mContext;
    private RefreshManager(final Context context) {
        this.mHandler = new WeakHandler(Looper.getMainLooper(), this);
        // Only the application context is kept, so the long-lived instance holds no reference to
        // the caller's context.
        this.mContext = context.getApplicationContext();
        this.mListeners = new WeakContainer<RefreshListener>();
        this.mGroupTimes = new MaxSizeLinkedHashMap<String, Long>(100, 100);
        this.mKeyTimes = new MaxSizeLinkedHashMap<String, Long>(100, 100);
        this.mGroupIdTimes = new MaxSizeLinkedHashMap<Long, Long>(100, 100);

    }

    /**
     * Reads "as" as comma-separated group ids and clamps a negative timestamp to 0. Example: ts 50
     * and "as":"12,0,34", with 12 already at 50. Then 12 is unchanged, 0 is skipped, and 34 is
     * recorded at 50 and gets a group-update message.
     */
    private void applyAsList(final long timestamp, final JSONObject object) {
        final long ts = (timestamp < 0L) ? 0L : timestamp;
        final String as = object.optString("as");
        if (as != null) {
            final String[] split = as.split(",");
            for (int i = 0; i < split.length; ++i) {
                // A non-numeric piece makes Long.valueOf throw. That includes the single empty
                // piece from a missing "as", since optString returns "". handleCommand catches the
                // exception, so ids after it in the list are not handled.
                final long key = Long.valueOf(split[i]);
                if (key > 0L) {
                    boolean unchanged = false;
                    synchronized (mGroupIdTimes) {
                        final Long value = mGroupIdTimes.get(key);
                        // An absent id compares as -1, which never equals the clamped ts of 0 or
                        // more, so a first sighting always counts as a change.
                        if (ts == ((null != value) ? ((long) value) : -1L)) {
                            unchanged = true;
                        }
                        else {
                            mGroupIdTimes.put(key, ts);
                        }
                    }
                    if (!unchanged) {
                        sendGroupUpdate(key);
                    }
                }
            }
        }
    }

    /**
     * removed picks the map that records timestamps: mGroupTimes for "rg", mKeyTimes for "ug".
     * Items are gathered in a map by item key, so duplicates in the payload lead to one refresh
     * each.
     */
    private void applyIsList(final long timestamp, final JSONObject object, final boolean removed) {
        final LinkedHashMap<String, Long> map = removed ? mGroupTimes : mKeyTimes;
        final long ts = (timestamp < 0L) ? 0L : timestamp;
        if (object != null) {
            final Set<Long> set = new HashSet<Long>();
            final Map<String, Article> items = new HashMap<String, Article>();
            final JSONArray optJSONArray = object.optJSONArray("is");
            if (optJSONArray != null) {
                for (int i = 0; i < optJSONArray.length(); ++i) {
                    // Each "is" entry must be a two-element [groupId, itemId] array with groupId
                    // above 0; other entries are skipped. An itemId of 0 or less stands for the
                    // whole group, which is expanded from the data store below. Any other itemId
                    // becomes a bare Article for that pair.
                    final JSONArray pair = optJSONArray.optJSONArray(i);
                    if (pair != null) {
                        if (pair.length() == 2) {
                            final long groupId = pair.optLong(0);
                            if (groupId > 0L) {
                                final long itemId = pair.optLong(1);
                                if (itemId <= 0L) {
                                    set.add(groupId);
                                }
                                else {
                                    final Article article = new Article(groupId, itemId, 0);
                                    items.put(article.getItemKey(), article);
                                }
                            }
                        }
                    }
                }
            }
            final ArticleDataStore dataStore = ArticleDataStore.getInstance(this.mContext);
            // Stored articles are put after the bare ones, so they replace a bare Article with the
            // same item key. For [[7,0],[7,9]], a stored copy of (7,9) is the one refreshed.
            for (long longValue : set) {
                if (longValue > 0L) {
                    final List<Article> articles = dataStore.getArticlesByGroupId(longValue);
                    if (articles != null) {
                        for (final Article cached : articles) {
                            if (cached != null) {
                                items.put(cached.getItemKey(), cached);
                            }
                        }
                    }
                }
            }
            for (final Article item : items.values()) {
                if (item == null) {
                    continue;
                }
                if (item.groupId <= 0L) {
                    continue;
                }
                boolean unchanged = false;
                synchronized (map) {
                    final Long value = map.get(item.getItemKey());
                    // Same -1 rule as applyAsList: an unseen key always refreshes, and a repeat of
                    // the same command timestamp is ignored.
                    if (ts == ((null == value) ? -1L : ((long)value))) {
                        unchanged = true;
                    }
                    else {
                        map.put(item.getItemKey(), ts);
                    }
                }
                if (!unchanged) {
                    // Called on the thread that delivered the command, not through the handler.
                    this.refreshItem(item, removed, false);
                }
            }
        }
    }

    /**
     * For a removal it deletes the group from UpdateDataFactory, drops the favorite and calls
     * onItemChanged at once on the current thread. Otherwise it starts a background fetch only for
     * a favorite or when force is set, and force skips the favorite lookup. A failure to start the
     * thread is ignored.
     */
    private void refreshItem(final Article article, final boolean removed, final boolean force) {
        if (article != null) {
            final AppData appData = AppData.getInstance();
            if (removed) {
                UpdateDataFactory.getInstance(this.mContext).deleteGroup(article.groupId);
                appData.removeFavorItemByKey(article.getItemKey());
                for (final RefreshListener refreshListener : this.mListeners) {
                    if (refreshListener != null) {
                        refreshListener.onItemChanged(article);
                    }
                }
            }
            else {
                boolean isFavored = false;
                if (!force) {
                    if (appData.getFavorItem(article.getItemKey()) != null) {
                        isFavored = true;
                    }
                    else {
                        isFavored = false;
                    }
                }
                if (isFavored || force) {
                    try {
                        new RefreshGroupThread(this.mContext, this.mHandler, article).start();
                    }
                    catch (Exception e) {}
                }
            }
        }
    }

    /**
     * Called only from handleMsg case 24, so onGroupChanged always runs on the main thread.
     */
    private void dispatchGroupUpdate(final long groupId) {
        for (final RefreshListener refreshListener : this.mListeners) {
            if (refreshListener != null) {
                refreshListener.onGroupChanged(groupId);
            }
        }
    }

    /**
     * Puts the boxed id into message 24 and drops ids of 0 or less.
     */
    protected void sendGroupUpdate(final long groupId) {
        if (groupId > 0L) {
            final Message message = this.mHandler.obtainMessage(24);
            message.obj = groupId;
            this.mHandler.sendMessage(message);
        }
    }

    @Override
    public void handleCommand(final long timestamp, final String command, final JSONObject data) {
        try {
            if (command.equals("rg")) {
                this.applyIsList(timestamp, data, true);
            }
            else if (command.equals("ug")) {
                this.applyIsList(timestamp, data, false);
            }
            else if (command.equals("ra")) {
                this.applyAsList(timestamp, data);
            }
        }
        catch (Exception ex) {}
    }

    public void addListener(final RefreshListener refreshListener) {
        this.mListeners.add(refreshListener);
    }

    /**
     * Message 22 carries the item. arg1 of 0 means removal and 1 means update. arg2 records
     * whether the item was already stored and becomes force in refreshItem, so a stored item is
     * fetched again even when it is not a favorite.
     */
    protected void saveItem(final BaseItem item, final boolean removed) {
        if (item != null) {
            final ArticleDataStore dataStore = ArticleDataStore.getInstance(this.mContext);
            if (removed) {
                if (dataStore != null) {
                    dataStore.deleteItem(item);
                }
                final Message message = this.mHandler.obtainMessage(22);
                message.obj = item;
                this.mHandler.sendMessage(message);
            }
            else {
                boolean exists = false;
                if (dataStore != null) {
                    // Existence is read before updateItem runs, so it reflects the state before
                    // this save.
                    if (dataStore.queryItem(item) != null) {
                        exists = true;
                    }
                    else {
                        exists = false;
                    }
                    dataStore.updateItem(item);
                }
                final Message refreshMessage = this.mHandler.obtainMessage(22);
                refreshMessage.obj = item;
                refreshMessage.arg1 = 1;
                refreshMessage.arg2 = (exists ? 1 : 0);
                this.mHandler.sendMessage(refreshMessage);
            }
        }
    }

    public void removeListener(final RefreshListener refreshListener) {
        this.mListeners.remove(refreshListener);
    }

    @Override
    public void handleMsg(final Message message) {
        // Runs on the main looper. Exceptions in cases 22 and 24 are logged and not passed on.
        switch (message.what) {
            case 22: {
                if (message.obj instanceof BaseItem) {
                    try {
                        this.refreshItem((Article) message.obj, message.arg1 == 0, message.arg2 == 1);
                    }
                    catch (Exception ex) {
                        Logger.e("CommandHandler", new StringBuilder("exception in handlemsg : ").append(ex.toString()).toString());
                    }
                    break;
                }
                break;
            }
            case 21: {
                // Result of a RefreshGroupThread. If a favorite with the same item key exists, the
                // fetched data is copied into it, and that favorite object is what onItemRefreshed
                // receives.
                Article item = null;
                if (message.obj instanceof Article) {
                    item = (Article)message.obj;
                }
                if (item != null && item.groupId > 0L) {
                    final String itemKey = item.getItemKey();
                    final Article favorItem = AppData.getInstance().getFavorItem(itemKey);
                    if (favorItem != null) {
                        favorItem.copyFrom(item);
                        item = favorItem;
                    }
                    for (final RefreshListener refreshListener : this.mListeners) {
                        if (refreshListener != null) {
                            refreshListener.onItemRefreshed(item);
                        }
                    }
                    break;
                }
                break;
            }
            case 24: {
                // The id was boxed as a Long by sendGroupUpdate; any other object is ignored.
                if (message.obj instanceof Long) {
                    try {
                        this.dispatchGroupUpdate((long)message.obj);
                    }
                    catch (Exception ex) {
                        Logger.e("CommandHandler", new StringBuilder("exception in handlemsg : ").append(ex.toString()).toString());
                    }
                    break;
                }
                break;
            }
        }
    }

    /**
     * Fetches one article's detail off the main thread, saves it and posts message 21 with it to
     * the given handler. Nothing is posted when the data store is missing or the fetch yields
     * nothing.
     */
    static class RefreshGroupThread extends JsonHelper
    {
        final Context mContext;
        final Handler mHandler;
        final Article mItem;

        public RefreshGroupThread(final Context mContext, final Handler mHandler, final Article mItem) {
            super("RefreshGroupThread", IRequest.Priority.LOW);
            this.mContext = mContext;
            this.mHandler = mHandler;
            this.mItem = mItem;
        }

        /**
         * Any Throwable from the request is logged and treated as no result. The article returned
         * is the detail's feedAd, and null when there is no detail.
         */
        Article fetchItem(final ArticleDataStore dataStore, final Article article) {
            ArticleDetail detail;
            try {
                detail = ArticleQueryThread.requestArticleDetail(dataStore, article, true, "");
            }
            catch (Throwable t) {
                Logger.e("CommandHandler", new StringBuilder("exception in AppData : ").append(t.toString()).toString());
                detail = null;
            }
            return detail != null ? detail.feedAd : null;
        }

        @Override
        public void run() {
            if (Logger.debug()) {
                Logger.d("CommandHandler", "RefreshGroupThread : start");
            }
            final ArticleDataStore dataStore = ArticleDataStore.getInstance(this.mContext);
            if (dataStore != null) {
                final Article fetchItem = this.fetchItem(dataStore, this.mItem);
                if (fetchItem != null) {
                    dataStore.saveArticle(fetchItem);
                    final Message message = this.mHandler.obtainMessage(21, fetchItem);
                    this.mHandler.sendMessage(message);
                }
                if (Logger.debug()) {
                    Logger.d("CommandHandler", "RefreshGroupThread : stop");
                }
            }
        }
    }
    /**
     * onGroupChanged comes from "ra" commands via message 24 on the main thread. onItemChanged
     * comes from removals in refreshItem, on whichever thread called it. onItemRefreshed comes
     * after a fetch, on the main thread.
     */
    public interface RefreshListener
    {
        void onGroupChanged(final long groupId);

        void onItemChanged(final BaseItem item);

        void onItemRefreshed(final BaseItem item);
    }
}
