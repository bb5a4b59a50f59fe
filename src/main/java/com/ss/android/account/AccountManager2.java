package com.ss.android.account;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ss.android.account.model.SharePlatform;
import com.ss.android.account.tasks.AccountListener;
import com.ss.android.common.app.BaseApplication;
import com.ss.android.article.base.feature.app.constants.ApiUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in account as the rest of the app sees it: who is logged in (kept in preferences),
 * the share platforms bound to it, the listeners told when that changes, and the names the server
 * knows the item actions by. Logging in itself is the login screens' work; they report the result
 * through onLogin.
 */
public class AccountManager2 {
    public static final String GET_COMMENTS_URL = ApiUrls.apiUrl("/article/v2/tab_comments/");

    private static final String PREFS = "account_manager";
    private static AccountManager2 instance;

    private final List<AccountListener> listeners = new ArrayList<AccountListener>();
    private final SharePlatform[] platforms = {};
    private long userId;
    private long mediaId;
    private String userName;
    private boolean loaded;

    private AccountManager2() {
    }

    public static synchronized AccountManager2 getInstance() {
        if (instance == null) {
            instance = new AccountManager2();
        }
        return instance;
    }

    /**
     * The server's name of an item action: 1 digg, 2 bury, 4 repin (favorite), 5 unrepin, 9 dislike,
     * 10 undislike; null for anything else, which is then not sent.
     */
    public static String getActionName(int actionType) {
        switch (actionType) {
            case 1:
                return "digg";
            case 2:
                return "bury";
            case 4:
                return "repin";
            case 5:
                return "unrepin";
            case 9:
                return "dislike";
            case 10:
                return "undislike";
            default:
                return null;
        }
    }

    private SharedPreferences prefs() {
        return BaseApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private synchronized void ensureLoaded() {
        if (!loaded) {
            loaded = true;
            SharedPreferences p = prefs();
            userId = p.getLong("user_id", 0L);
            mediaId = p.getLong("media_id", 0L);
            userName = p.getString("user_name", null);
        }
    }

    public boolean isLogin() {
        ensureLoaded();
        return userId > 0;
    }

    public long getUserId() {
        ensureLoaded();
        return userId;
    }

    public long getMediaId() {
        ensureLoaded();
        return mediaId;
    }

    public String getUserName() {
        ensureLoaded();
        return userName;
    }

    /**
     * A login screen signed the user in (userId > 0) or out (0): stored, and the listeners told.
     */
    public void onLogin(long userId, String userName, long mediaId) {
        synchronized (this) {
            loaded = true;
            this.userId = userId;
            this.userName = userName;
            this.mediaId = mediaId;
            prefs().edit().putLong("user_id", userId).putString("user_name", userName)
                    .putLong("media_id", mediaId).apply();
        }
        notifyListeners(userId > 0, 0);
    }

    /**
     * The server refused the session: the user is logged out.
     */
    public void onSessionExpired() {
        onLogin(0L, null, 0L);
    }

    public void onPlatformExpired(Context context) {
        notifyListeners(isLogin(), 108);
    }

    /**
     * platformNames (comma separated) expired on the server: they no longer count as bound.
     */
    public void syncPlatforms(String platformNames, Context context) {
        if (platformNames == null) {
            return;
        }
        for (String name : platformNames.split(",")) {
            for (SharePlatform platform : platforms) {
                if (platform.platformName.equals(name.trim())) {
                    platform.isExpired = true;
                }
            }
        }
    }

    public SharePlatform[] getPlatforms(boolean boundOnly) {
        if (!boundOnly) {
            return platforms;
        }
        return getSharePlatforms().toArray(new SharePlatform[0]);
    }

    public List<SharePlatform> getSharePlatforms() {
        List<SharePlatform> bound = new ArrayList<SharePlatform>();
        for (SharePlatform platform : platforms) {
            if (platform.isBound && !platform.isExpired) {
                bound.add(platform);
            }
        }
        return bound;
    }

    /**
     * Opens the login screen; extras name why (title type, source).
     */
    public void login(Activity activity, Bundle extras) {
        com.ss.android.account.v2.AccountManager2.getInstance().startLoginActivityWithArgs(activity, extras);
    }

    public void showLoginDialog(Activity activity, Bundle extras) {
        login(activity, extras);
    }

    public void showLogin(Activity activity) {
        login(activity, null);
    }

    public void syncFavor(Activity activity) {
        if (!isLogin()) {
            showLogin(activity);
        }
    }

    public void addListener(AccountListener listener) {
        addAccountListener(listener);
    }

    public synchronized void addAccountListener(AccountListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeAccountListener(AccountListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners(boolean success, int code) {
        List<AccountListener> copy;
        synchronized (this) {
            copy = new ArrayList<AccountListener>(listeners);
        }
        for (AccountListener listener : copy) {
            listener.onAccountRefresh(success, code);
        }
    }
}
