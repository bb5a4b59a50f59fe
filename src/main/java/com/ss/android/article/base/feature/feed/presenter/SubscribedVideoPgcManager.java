/*
 * Singleton that keeps the list of video PGC accounts, a jump scheme and a prompt, plus the set of
 * categories that show these accounts at the top. The constructor restores the prompt, scheme and
 * categories from settings preferences and starts DbLoadTask to read accounts from the database.
 * loadDataIfNeeded either queues a StartNetLoadRunnable in mPendingTasks while mDbLoaded is false,
 * or starts NetLoadTask, whose result is saved to the database and applied on the handler thread
 * by NotifyDataRunnable. StatTracker callbacks for subscription changes and account refreshes arm
 * mRefreshRunnable, which reloads even while a load is running.
 */
package com.ss.android.article.base.feature.feed.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.common.utility.prefs.SpEditorUtils;
import com.ss.android.account.AccountManager2;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.article.base.feature.model.MediaAccount;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.callback.ActionCallback;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.BaseAppData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频类型的订阅Manager
 */
public class SubscribedVideoPgcManager implements ActionCallback {
    /** pgc列表 */
    List<MediaAccount> mPgcList = new ArrayList<>();
    /** openuri的跳转 */
    String mScheme;
    /** 提示语 */
    String mPrompt;

    /**
     * mDbLoaded decides whether loadDataIfNeeded queues or starts a network load. mLoading is set
     * when a load is queued or started, and NotifyDataRunnable clears it. mLoaded becomes true
     * once a network result has been applied.
     */
    boolean mDbLoaded;
    boolean mLoading;
    boolean mLoaded;
    /**
     * The categories.
     */
    private HashSet<String> mCategories = new HashSet<>();
    /**
     * 单例锁
     */
    private static Object sLock = new byte[0];

    private Context mContext;
    private static SubscribedVideoPgcManager sInstance;

    /**
     * Settings preferences from AppData, also written by NotifyDataRunnable.
     */
    SharedPreferences mPrefs;

    /**
     * loadDataIfNeeded adds a StartNetLoadRunnable here while mDbLoaded is false.
     */
    List<Runnable> mPendingTasks = new ArrayList<>();

    /**
     * Created on the constructing thread, which the constructor asserts is the main thread.
     * Database and network results are posted here.
     */
    private Handler mHandler = new Handler();
    private Runnable mRefreshRunnable = new RefreshRunnable(this);
    /**
     * Refresh armed by onCallback; it runs only when flushPendingRefresh is called.
     */
    private Runnable mPendingRefresh = null;

    private AccountManager2 mAccountManager;
    /**
     * Account state last seen. It is compared on TYPE_ACCOUNT_REFRESH to detect a login or user
     * change.
     */
    private long mLastUserId;
    private boolean mLastLogin;

    /**
     * Must run on the main thread. It registers for subscribe and account-refresh callbacks before
     * the database load starts.
     */
    private SubscribedVideoPgcManager(Context context) {
        ToastUtils.assertMainThread();
        mContext = context.getApplicationContext();
        StatTracker.register(BaseAppData.TYPE_PGC_SUBSCRIBE, this);
        StatTracker.register(BaseAppData.TYPE_ACCOUNT_REFRESH, this);
        AppData.getInstance3();
        mPrefs = AppData.getSettingsPrefs(context, 1);
        mPrompt = mPrefs.getString("video_pgc_users_prompt", "");
        mScheme = mPrefs.getString("video_pgc_users_scheme", "");
        restoreCategories(mPrefs.getString("show_top_pgcs_category", ""));
        mAccountManager = AccountManager2.getInstance();
        mLastUserId = mAccountManager.getUserId();
        mLastLogin = mAccountManager.isLogin();
        Logger.debug("SubscribedVideoPgcManager", "SubscribedVideoPgcManager()");
        new DbLoadTask().start();
    }

    /**
     * Double-checked with sLock so only one instance is built; contexts passed on later calls are
     * ignored.
     */
    public static SubscribedVideoPgcManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new SubscribedVideoPgcManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Does nothing without top-show categories, and must run on the main thread. While mDbLoaded
     * is false, at most one StartNetLoadRunnable is queued, guarded by mLoading. Afterwards a
     * NetLoadTask starts if none is loading, or always when ignoreStale is true, so
     * RefreshRunnable can start a second load while one is running.
     */
    void loadDataIfNeeded(boolean ignoreStale) {
        if (!hasCategories()) {
            return;
        }
        ToastUtils.assertMainThread();
        if (!mDbLoaded) {
            if (!mLoading) {
                Logger.debug("SubscribedVideoPgcManager", "start asyncData to todoList");
                mLoading = true;
                mPendingTasks.add(new StartNetLoadRunnable(this));
            }
        } else {
            Logger.debug("SubscribedVideoPgcManager", "start asyncData");
            if (ignoreStale || !mLoading) {
                mLoading = true;
                new NetLoadTask().start();
            }
        }
    }

    /**
     * Parses the stored JSON array of category names, skipping empty entries. Malformed JSON is
     * printed and adds nothing.
     */
    private void restoreCategories(String categorysCache) {
        if (!StringUtils.isEmpty(categorysCache)) {
            Logger.debug("SubscribedVideoPgcManager", " category show top list , categorys cache :" + categorysCache);
            JSONArray localCategorys;
            try {
                localCategorys = new JSONArray(categorysCache);
                int len = localCategorys.length();

                for (int i = 0; i < len; i++) {
                    String value = localCategorys.optString(i);

                    if (!StringUtils.isEmpty(value)) {
                        mCategories.add(value);

                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Writes the whole set as a JSON array under the key that restoreCategories reads; HashSet
     * order is not preserved.
     */
    private void saveCategories() {
        JSONArray localCategorys = new JSONArray();
        for (String category : mCategories) {
            localCategorys.put(category);
        }

        SharedPreferences.Editor editor = mPrefs.edit();
        String categorys = localCategorys.toString();
        Logger.debug("SubscribedVideoPgcManager", "the newsest categorys:" + categorys);

        editor.putString("show_top_pgcs_category", categorys);
        SpEditorUtils.apply(editor);

    }

    /**
     * Saves only when the set actually changes, by adding a new category or removing a present
     * one. Adding a present category or removing an absent one does nothing.
     */
    public void updateCategory(String category, boolean subscribed) {
        if (StringUtils.isEmpty(category)) {
            return;
        }
        if (!(subscribed && mCategories.contains(category))
                && (subscribed || mCategories.contains(category))) {
            if (subscribed) {
                mCategories.add(category);
            } else {
                mCategories.remove(category);
            }
            saveCategories();
        }
    }

    public boolean isDataLoaded() {
        return mLoaded;
    }

    public boolean isCategoryShowTop(String category) {
        if (StringUtils.isEmpty(category)) {
            return false;
        }
        return mCategories.contains(category);
    }

    public void reload() {
        loadDataIfNeeded(false);
    }

    public boolean hasCategories() {
        return mCategories != null && mCategories.size() > 0;
    }

    /**
     * Removes any queued copy before posting, so repeated flushes queue the refresh only once,
     * then disarms it. With nothing armed, this does nothing.
     */
    public void flushPendingRefresh() {
        if (mPendingRefresh != null) {
            mHandler.removeCallbacks(mPendingRefresh);
            mHandler.postDelayed(mPendingRefresh, 0);
            mPendingRefresh = null;
        }
    }

    /**
     * Reads saved accounts off the main thread and posts them back to the handler inside a
     * DbLoadDoneRunnable.
     */
    class DbLoadTask extends ThreadPlus {
        private ArticleDataStore dbCache;

        SubscribedVideoPgcManager owner() {
            return SubscribedVideoPgcManager.this;
        }

        public DbLoadTask() {
            // The data store is obtained when the task is built, on the thread that creates it.
            dbCache = ArticleDataStore.getInstance(mContext);
        }

        @Override
        public void run() {
            Logger.debug("SubscribedVideoPgcManager", "start get data from db");
            final List<MediaAccount> accounts = dbCache.loadAccounts();
            mHandler.post(new DbLoadDoneRunnable(this, accounts));
        }

    }

    /**
     * Fetches accounts, scheme and prompt from videoPgcUrl on its own thread. A request exception
     * leaves res null, and a JSON parse error reaches the outer catch; both end with
     * ResetFlagRunnable being posted.
     */
    class NetLoadTask extends JsonHelper {
        SubscribedVideoPgcManager owner() {
            return SubscribedVideoPgcManager.this;
        }

        @Override
        public boolean needTryLocal() {
            return false;
        }

        @Override
        public void run() {
            super.run();
            try {
                Logger.debug("SubscribedVideoPgcManager", "start get data from net");
                String res = null;
                boolean success = false;
                try {
                    res = NetworkUtils.requestGet(-1,
                            ApiUrls.videoPgcUrl);

                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.debug("SubscribedVideoPgcManager", "" + (String) null);
                }

                JSONObject jobj = null;

                List<MediaAccount> accounts = new ArrayList<>();

                String scheme = "";
                String prompt = "";
                if (res != null) {
                    jobj = new JSONObject(res);
                    success = "success".equalsIgnoreCase(jobj.optString("message"));
                }

                // A null response or any message other than "success" keeps the cached accounts
                // and only resets the loading flag.
                if (!success) {
                    mHandler.post(new ResetFlagRunnable(this));
                    return;
                }
                if (success) {
                    final JSONObject datajobj = jobj.optJSONObject("data");
                    JSONArray jsonarray = null;
                    if (datajobj != null) {
                        scheme = datajobj.optString("open_url");
                        prompt = datajobj.optString("text");
                        jsonarray = datajobj.optJSONArray("list");
                    }

                    // Entries for which MediaAccount.parse returns null are dropped. With no data
                    // object, the scheme and prompt stay empty, and the empty list is still saved
                    // and posted, replacing the current accounts.
                    if (jsonarray != null) {
                        for (int i = 0, cnt = jsonarray.length(); i < cnt; i++) {
                            MediaAccount account = MediaAccount.parse(jsonarray.optJSONObject(i));
                            if (account != null) {
                                accounts.add(account);
                            }
                        }
                    }

                }

                // Saved on this worker thread before the main-thread update is posted.
                ArticleDataStore.getInstance(mContext).saveAccounts(accounts);

                mHandler.post(new NotifyDataRunnable(SubscribedVideoPgcManager.this, accounts, scheme, prompt));

            } catch (Exception e) {
                e.printStackTrace();
                mHandler.post(new ResetFlagRunnable(this));
                return;
            } finally {
                Logger.debug("SubscribedVideoPgcManager", "get data from net end");
            }
        }

    }

    /**
     * TYPE_PGC_SUBSCRIBE expects params[1] to be a Boolean and params[2] a Long id. Subscribing to
     * an account not in the list, or unsubscribing from one in it, arms a refresh without running
     * it; other cases only log. TYPE_ACCOUNT_REFRESH arms a refresh and flushes it at once when
     * the login flag or user id has changed since last seen.
     */
    @Override
    public Object onCallback(Object... params) {
        StatTracker.CallbackType type = (StatTracker.CallbackType) params[0];
        if (type == BaseAppData.TYPE_PGC_SUBSCRIBE) {
            boolean subscribe = (Boolean) params[1];
            long id = (Long) params[2];
            // A probe built from the id alone, matched against mPgcList with contains.
            MediaAccount tempAccount = new MediaAccount(id);

            Logger.debug("SubscribedVideoPgcManager", "add or remove pgc subscribe :" + subscribe + "; id:" + id);
            if (!subscribe && !mPgcList.contains(tempAccount)) {
                Logger.debug("SubscribedVideoPgcManager", "not found id");
            } else {
                if (subscribe && mPgcList.contains(tempAccount)) {
                    Logger.debug("SubscribedVideoPgcManager", "already in");
                } else {
                    mPendingRefresh = mRefreshRunnable;
                }

            }

        } else if (type == BaseAppData.TYPE_ACCOUNT_REFRESH) {
            Logger.debug("SubscribedVideoPgcManager", "receive notification of account refresh");

            boolean isLogin = mAccountManager.isLogin();
            long userId = mAccountManager.getUserId();
            if (isLogin != mLastLogin || userId != mLastUserId) {
                mLastUserId = mAccountManager.getUserId();
                mLastLogin = mAccountManager.isLogin();
                Logger.debug("SubscribedVideoPgcManager", "account refresh, need refresh");
                mPendingRefresh = mRefreshRunnable;
                flushPendingRefresh();
            }

        }

        return null;
    }

}
