/*
 * Holds the single app-wide subscription manager, which forwards most calls to a
 * SubscribeListManager cache and checks that the caller is on the main thread. init creates the
 * instance once from an application context, and getInstance falls back to the AppData context
 * when init was not called. A SubscribeLoginListener registered at construction shares loggedIn
 * and cache with this class and resets the cache on account changes. dataChanged is raised by
 * subscribe calls and otherwise changes only through setDataChanged.
 */
package com.ss.android.article.base.feature.subscribe.entry;

import android.content.Context;
import android.os.Looper;

import com.bytedance.common.utility.Logger;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.tasks.AccountListener;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.article.base.feature.subscribe.model.EntryGroup;
import com.ss.android.article.common.share.entry.EntryItem;
import com.ss.android.article.base.feature.subscribe.model.SubscribeEntry;
import com.ss.android.article.base.feature.subscribe.model.SubscribeResult;

import java.util.ArrayList;
import java.util.List;

public class SubscribeManager {
    private static SubscribeManager instance;
    private Context appContext;
    AccountManager2 accountManager;
    SubscribeListManager cache;
    private boolean dataChanged;
    private AccountListener loginListener;
    boolean loggedIn;

    public interface SubscribeCallback {
        void onSubscribeChanged(SubscribeResult subscribeResult);
    }

    private SubscribeManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.accountManager = AccountManager2.getInstance();
        this.cache = new SubscribeListManager(this.appContext);
        this.loggedIn = this.accountManager.isLoggedIn();
        if (Logger.isDebugEnabled()) {
            Logger.debug("SubscribeManager", "initial login status: " + this.accountManager.isLoggedIn());
        }
        registerLoginListener();
    }

    /**
     * Any error from the fallback init is swallowed; the IllegalStateException is thrown only if
     * no instance exists afterwards.
     */
    public static synchronized SubscribeManager getInstance() {
        if (instance == null) {
            try {
                init(AppData.getInstance3().getAppConfig().getContext());
            } catch (Throwable th) {
            }
            if (instance == null) {
                throw new IllegalStateException("SubscribeManager has not initialized.");
            }
        }
        return instance;
    }

    public static synchronized void init(Context context) {
        // A null context or an existing instance makes this a no-op, so later contexts are
        // ignored.
        if (!(context == null || instance != null)) {
            instance = new SubscribeManager(context);
        }
    }

    private void registerLoginListener() {
        // Registers at most once per instance.
        if (this.loginListener == null) {
            this.loginListener = new SubscribeLoginListener(this);
            this.accountManager.registerListener(this.loginListener);
        }
    }

    private void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("All methods of SubscribeManager must be called in UI Thread");
        }
    }

    public void refreshIfNeeded(int from) {
        checkMainThread();
        // loadMore starts only when the cache is not already loading, so repeated calls during a
        // load do nothing.
        if (!this.cache.isLoading()) {
            this.cache.loadMore();
        }
    }

    public void fetchEntry(long entryId) {
        checkMainThread();
        this.cache.loadEntry(entryId);
    }

    public void subscribeEntry(long entryId, boolean subscribe, String from) {
        checkMainThread();
        this.cache.subscribeEntry(entryId, subscribe, from);
        // Marks data as changed right after the request is handed to the cache, whether or not the
        // request later succeeds.
        this.dataChanged = true;
    }

    public void addListener(SubscribeCallback subscribeCallback) {
        checkMainThread();
        this.cache.addListener(subscribeCallback);
    }

    public void setEntrySubscribed(EntryItem entryItem, boolean subscribe) {
        checkMainThread();
        this.cache.updateEntry(entryItem, subscribe);
    }

    public void addSubscribeCard(SubscribeEntry subscribeEntry) {
        checkMainThread();
        // A null card is ignored; otherwise the card is saved to the store before the cache
        // refreshes its pending state.
        if (subscribeEntry != null) {
            ArticleDataStore.getInstance(this.appContext).saveSubscribeCard(subscribeEntry);
            this.cache.refreshPendingState();
        }
    }

    public void addEntryGroups(List<EntryGroup> entryGroupList) {
        checkMainThread();
        this.cache.fillEntries(entryGroupList);
    }

    public void setDataChanged(boolean isChanged) {
        this.dataChanged = isChanged;
    }

    /**
     * Looks only at the in-memory cards and returns fallback when the id is absent, whereas
     * isSubscribed below also consults the store. It calls fillCards, so it must also run on the
     * main thread.
     */
    public boolean isSubscribedCached(long entryId, boolean fallback) {
        boolean isSubscribed = fallback;
        List<SubscribeEntry> cards = new ArrayList();
        fillCards(cards);
        for (SubscribeEntry subscribeEntry : cards) {
            if (subscribeEntry.entryItem != null && subscribeEntry.entryId == entryId) {
                isSubscribed = subscribeEntry.entryItem.isSubscribed();
                break;
            }
        }
        return isSubscribed;
    }

    public void clearSubscriptions() {
        checkMainThread();
        this.cache.refresh();
    }

    public void removeListener(SubscribeCallback subscribeCallback) {
        checkMainThread();
        this.cache.removeListener(subscribeCallback);
    }

    public void fillCards(List<SubscribeEntry> entryCards) {
        checkMainThread();
        this.cache.fillSubscribed(entryCards);
    }

    public boolean isSubscribed(long entryId, boolean fallback) {
        List<SubscribeEntry> cards = new ArrayList();
        fillCards(cards);
        for (SubscribeEntry subscribeEntry : cards) {
            if (subscribeEntry.entryItem != null && subscribeEntry.entryId == entryId) {
                return subscribeEntry.entryItem.isSubscribed();
            }
        }
        // Not in the in-memory list: ask the local store
        return ArticleDataStore.getInstance(this.appContext).isEntrySubscribed(entryId, fallback);
    }

    /**
     * Returns the cache's loading state and, like the other plain checks here, skips the
     * main-thread check.
     */
    public boolean hasPendingSync() {
        return this.cache.isLoading();
    }

    public void setSubscribedById(long entryId, boolean subscribe) {
        checkMainThread();
        this.cache.updateSubscribed(entryId, subscribe);
    }

    public void scheduleRefresh() {
        this.cache.refreshIfStale(getRefreshInterval());
    }

    /**
     * Same as subscribeEntry with an empty from value.
     */
    public void subscribeEntryQuietly(long entryId, boolean subscribe) {
        checkMainThread();
        this.cache.subscribeEntry(entryId, subscribe, "");
        this.dataChanged = true;
    }

    /**
     * Negative settings become 1800 seconds and anything under 60 becomes 60, then the seconds are
     * turned into milliseconds. For example, -1 gives 1,800,000, 30 gives 60,000 and 300 gives
     * 300,000.
     */
    public long getRefreshInterval() {
        long refreshSeconds = AppData.getInstance3().getDefaultRefreshSeconds();
        if (refreshSeconds < 0) {
            refreshSeconds = 1800;
        }
        if (refreshSeconds < 60) {
            refreshSeconds = 60;
        }
        return refreshSeconds * 1000;
    }

    public boolean hasCachedEntries() {
        return this.cache.hasLoaded();
    }

    /**
     * Reports the cache's isPendingRefresh value.
     */
    public boolean hasCachedGroups() {
        return this.cache.isPendingRefresh();
    }

    /**
     * flush and reset forward to clearPending and flushPendingSave without the main-thread check.
     */
    public void flush() {
        this.cache.clearPending();
    }

    public void reset() {
        this.cache.flushPendingSave();
    }

    public boolean isDataChanged() {
        return this.dataChanged;
    }
}
