/*
 * Keeps one process-wide account state: user id, media id, name, avatar, auth info, session key
 * and the bound or expired flags of each platform, copied to and from one private preferences file
 * by saveData and loadData. Getters call ensureLoaded, so the first read loads the saved state
 * even before init has run. Login and refresh start a UserInfoTask with a handler on the main
 * looper, and its answer reaches handleMessage, which applies or clears the account and then calls
 * onAccountRefresh on every registered listener. When platforms expire, syncPlatforms marks them
 * and remembers the first in pendingPlatform, and showReauthorize offers renewal, either at once
 * or later from onResume.
 */
package com.ss.android.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.account.activity.AuthorizeActivity;
import com.ss.android.account.bus.event.BindExistEvent;
import com.ss.android.account.model.SharePlatform;
import com.ss.android.account.tasks.AccountListener;
import com.ss.android.account.tasks.UserInfoTask;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.dialog.ThemedDialog;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.messagebus.MessageBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in account as the rest of the app sees it: who is logged in (kept in preferences),
 * the platforms bound to it, the listeners told when that changes, the account URLs, and the names
 * the server knows the item actions by. The phone login screen reports its result through
 * handleMessage; platform logins and refreshes run UserInfoTask, whose answer comes back the same
 * way.
 */
public class AccountManager2 implements WeakHandler.IHandler {
    /**
     * These static finals are computed once, when the class first loads, so they keep whatever
     * ApiUrls.apiUrl and AccountUrls.buildUrl returned at that moment.
     */
    public static final String GET_COMMENTS_URL = ApiUrls.apiUrl("/article/v2/tab_comments/");
    public static final String USER_INFO_URL = AccountUrls.buildUrl("/2/user/info/");
    public static final String LOGIN_URL = AccountUrls.buildUrl("/2/auth/login/");
    public static final String BIND_URL = AccountUrls.buildUrl("/2/auth/bind/");
    public static final String LOGOUT_URL = AccountUrls.buildUrl("/2/user/logout/");
    public static final String AUTH_URL = AccountUrls.buildUrl("/2/auth/authorize/");
    public static final String FOLLOW_URL = AccountUrls.buildUrl("/user/relation/follow/");
    public static final String UNFOLLOW_URL = AccountUrls.buildUrl("/user/relation/unfollow/");
    public static final String BLOCK_URL = AccountUrls.buildUrl("/user/relation/block/");
    public static final String UNBLOCK_URL = AccountUrls.buildUrl("/user/relation/unblock/");
    /** The users the logged-in user follows, paged (the followed-users list). */
    public static final String sPlatforms = AccountUrls.buildUrl("/user/relation/following/");
    public static final String batchActionUrl = ApiUrls.apiUrl("/2/data/batch_item_action/");
    public static final String batchActionV3Url = ApiUrls.apiUrl("/2/data/v3/batch_item_action/");

    /** Message codes of UserInfoTask's answers. */
    static final int MSG_USER_INFO = 1001;
    /**
     * On this code, arg1 carries the error number that handleMessage and errorMessage read.
     */
    static final int MSG_USER_INFO_ERROR = 1002;
    /** Request ids carried in arg2. */
    static final int REQUEST_REFRESH = 0;
    /**
     * Passed to UserInfoTask as its request argument, next to the handler.
     */
    static final int REQUEST_LOGIN = 1;

    /**
     * One file holds every key written here, including sync_platform, the per-platform
     * prompt_time_ values and the recommend_ flags.
     */
    private static final String PREFS = "account_manager";
    /**
     * Created lazily in getInstance under the class lock.
     */
    private static AccountManager2 instance;

    /** The platforms the user can share to and log in with. */
    private final SharePlatform[] platforms = {SharePlatform.WEIXIN, SharePlatform.QZONE};
    /**
     * Guarded by this, and holds no nulls or duplicates; notifyListeners iterates a copy made
     * under the lock.
     */
    private final List<AccountListener> listeners = new ArrayList<AccountListener>();
    /**
     * Bound to the main looper, so UserInfoTask answers are handled on the UI thread through
     * handleMsg.
     */
    private final WeakHandler handler;
    /**
     * Application context set by init or by the first loadData with a non-null argument; prefs()
     * falls back to BaseApplication's context while it is null.
     */
    Context context;
    /**
     * First bound platform found expired and not yet offered; syncPlatforms sets it only while it
     * is null, and showReauthorize clears it when the last prompt is too recent.
     */
    SharePlatform pendingPlatform;
    /**
     * A positive value means logged in, and clearSession resets it to 0.
     */
    private long userId;
    private long mediaId;
    private String userName;
    private String avatarUrl;
    private String userAuthInfo;
    private String sessionKey;
    /**
     * Defaults to true, matching loadData's default; when false, getEnabledPlatforms returns an
     * empty list.
     */
    private boolean syncEnabled = true;
    /**
     * Also set by applyUserInfo and clearSession, so a later ensureLoaded cannot overwrite fresh
     * in-memory values with older saved ones.
     */
    private boolean loaded;
    /**
     * Kept only in memory: after the first successful answer or refresh in this process, onResume
     * stops starting new refreshes.
     */
    private boolean refreshedThisRun;

    private AccountManager2() {
        handler = new WeakHandler(Looper.getMainLooper(), this);
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized AccountManager2 getInstance() {
        if (instance == null) {
            instance = new AccountManager2();
        }
        return instance;
    }

    /**
     * Called once by the application: keeps its context and gives the account screens their host
     * callbacks (the WeChat app id, error codes, dialogs, the authorization page).
     */
    public static void init(Context application) {
        AccountManager2 manager = getInstance();
        // Keeps the application context rather than the caller's, so the singleton holds no
        // activity.
        manager.context = application.getApplicationContext();
        AccountCallbackDelegate.getInstance().setDelegate(new DefaultAccountDialogCallback(manager.context));
        // Loads at once, which turns later ensureLoaded calls into no-ops.
        manager.loadData(manager.context);
    }

    /**
     * The server's name of an item action: 1 digg, 2 bury, 4 repin (favorite), 5 unrepin, 9 dislike,
     * 10 undislike; null for anything else, which is then not sent.
     */
    public static String getActionName(int actionType) {
        // Types not listed, such as 3 or 6, give null.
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

    /** The action type of a server action name; 0 when it has none. */
    public static int getActionType(String actionName) {
        // Reverses getActionName by trying types 1 to 10 in order; for example "repin" matches at
        // type 4, and null or an unknown name falls through to 0.
        for (int type = 1; type <= 10; type++) {
            String name = getActionName(type);
            if (name != null && name.equals(actionName)) {
                return type;
            }
        }
        return 0;
    }

    /** The web page that authorizes platform when its app cannot. */
    public static String getAuthUrl(String platform) {
        // Uri.encode percent-escapes the name so it is safe as a query value.
        return AUTH_URL + "?platform=" + android.net.Uri.encode(platform);
    }

    public static String getAuthUrl(String platform, String accessToken) {
        // Adds the token as a second parameter with "&", because the other overload already opened
        // the query with "?".
        return getAuthUrl(platform) + "&access_token=" + android.net.Uri.encode(accessToken);
    }

    /**
     * The platform account is already bound to another user: says so, offering the way to log in
     * with it instead (forceLogin) or help.
     */
    public static void handleRepeatBind(Activity activity, boolean forceLogin) {
        // A null or finishing activity gets no dialog; showing a window on a finishing activity
        // would fail.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ThemedDialog.Builder builder = AccountCallbackDelegate.getInstance().buildAlertDialog(activity);
        // When the delegate supplies no builder, nothing is shown.
        if (builder == null) {
            return;
        }
        builder.setTitle(R.string.account_repeat_bind_title);
        builder.setMessage(R.string.account_repeat_bind_message);
        // The help button's listener keeps forceLogin and the activity, and the close button gets
        // only the activity.
        builder.setPositiveButton(R.string.account_repeat_bind_help, new LoginDupHelpListener(activity, forceLogin));
        builder.setNegativeButton(R.string.account_repeat_bind_close, new LoginDupCloseListener(activity));
        builder.show();
    }

    public static void handleRepeatBindError(Activity activity, boolean forceLogin) {
        handleRepeatBind(activity, forceLogin);
    }

    public static void startRebind(Activity activity, boolean forceLogin) {
        handleRepeatBind(activity, forceLogin);
    }

    private SharedPreferences prefs() {
        // Lets getters work before init, through the application's own context.
        Context ctx = context != null ? context : com.ss.android.common.app.BaseApplication.getAppContext();
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Shares the lock with loadData, so concurrent first reads load only once.
     */
    private synchronized void ensureLoaded() {
        if (!loaded) {
            loadData(context);
        }
    }

    /** Reads the saved account; the bound platforms come back with it. */
    public synchronized void loadData(Context ctx) {
        // Only the first non-null context is kept, and later calls never replace it.
        if (context == null && ctx != null) {
            context = ctx.getApplicationContext();
        }
        // Set before reading, so ensureLoaded does not call back in.
        loaded = true;
        SharedPreferences p = prefs();
        userId = p.getLong("user_id", 0L);
        mediaId = p.getLong("media_id", 0L);
        userName = p.getString("user_name", null);
        avatarUrl = p.getString("avatar_url", null);
        userAuthInfo = p.getString("user_auth_info", null);
        sessionKey = p.getString("session_key", null);
        syncEnabled = p.getBoolean("sync_platform", true);
        // Comma-separated names written by saveData; for example bound "A,B," and expired "B,"
        // restore A as bound and B as bound and expired.
        String bound = p.getString("bound_platforms", "");
        String expired = p.getString("expired_platforms", "");
        for (SharePlatform platform : allPlatforms()) {
            // Saved names count only while a user id is present, so with userId 0 every platform
            // loads unbound.
            platform.isBound = userId > 0 && contains(bound, platform.platformName);
            platform.isAuthorized = platform.isBound;
            platform.isExpired = platform.isBound && contains(expired, platform.platformName);
            // The value is -1 when never saved, and showReauthorize treats any value of 0 or less
            // as never prompted.
            platform.expireTime = p.getLong("prompt_time_" + platform.platformName, -1L);
        }
    }

    /**
     * Writes through prefs(), so ctx does not choose the file.
     */
    public synchronized void saveData(Context ctx) {
        StringBuilder bound = new StringBuilder();
        StringBuilder expired = new StringBuilder();
        SharedPreferences.Editor editor = prefs().edit();
        // Covers MOBILE as well, unlike the platforms array.
        for (SharePlatform platform : allPlatforms()) {
            if (platform.isBound) {
                bound.append(platform.platformName).append(',');
                // Expiry is recorded only for bound platforms, matching loadData, which ignores
                // expiry on unbound ones.
                if (platform.isExpired) {
                    expired.append(platform.platformName).append(',');
                }
            }
            editor.putLong("prompt_time_" + platform.platformName, platform.expireTime);
        }
        // apply() writes in the background; the in-memory fields are already current.
        editor.putLong("user_id", userId).putLong("media_id", mediaId).putString("user_name", userName)
                .putString("avatar_url", avatarUrl).putString("user_auth_info", userAuthInfo)
                .putString("session_key", sessionKey).putBoolean("sync_platform", syncEnabled)
                .putString("bound_platforms", bound.toString()).putString("expired_platforms", expired.toString())
                .apply();
    }

    private static boolean contains(String names, String name) {
        // String.split drops trailing empty entries, so the trailing comma saveData leaves is
        // harmless; the match is exact and case-sensitive after trimming.
        for (String n : names.split(",")) {
            if (n.trim().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static SharePlatform[] allPlatforms() {
        return new SharePlatform[]{SharePlatform.WEIXIN, SharePlatform.QZONE, SharePlatform.MOBILE};
    }

    public boolean isLogin() {
        ensureLoaded();
        return userId > 0;
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public boolean hasUserId() {
        return isLogin();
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

    public String getAvatarUrl() {
        ensureLoaded();
        return avatarUrl;
    }

    public String getUserAuthInfo() {
        ensureLoaded();
        return userAuthInfo;
    }

    @Override
    public void handleMsg(Message msg) {
        handleMessage(msg);
    }

    /**
     * The phone login screen's result (1001 with the UserInfo), or UserInfoTask's answer: 1001 logs
     * the user in, or binds the platform, and tells the listeners; 1002 tells them the error.
     */
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        // A 1001 message whose obj is not a UserInfo is ignored.
        if (msg.what == MSG_USER_INFO && msg.obj instanceof UserInfoTask.UserInfo) {
            // Marks this run as refreshed, so onResume does not fetch again.
            refreshedThisRun = true;
            applyUserInfo((UserInfoTask.UserInfo) msg.obj);
            // On success, the listeners receive arg1 unchanged as the code.
            notifyListeners(true, msg.arg1);
        } else if (msg.what == MSG_USER_INFO_ERROR) {
            int error = msg.arg1;
            // Error 105 clears the saved session before the listeners hear of it, and error 111
            // also posts BindExistEvent on the MessageBus.
            if (error == 105) {
                clearSession();
            } else if (error == 111) {
                MessageBus.post(new BindExistEvent());
            }
            // On failure, the code the listeners receive is a string resource id chosen by
            // errorMessage.
            notifyListeners(false, errorMessage(error));
        }
    }

    /** The text shown for a failed login or refresh. */
    private static int errorMessage(int error) {
        // Errors 12 to 15 share the network message, and any number not listed gets the generic
        // failure text.
        switch (error) {
            case 12:
            case 13:
            case 14:
            case 15:
                return R.string.auth_error_network;
            case 105:
                return R.string.account_session_expired;
            case 111:
                return R.string.account_repeat_bind_message;
            default:
                return R.string.account_auth_failed;
        }
    }

    private synchronized void applyUserInfo(UserInfoTask.UserInfo info) {
        loaded = true;
        userId = info.userId;
        // Prefers screenName and falls back to name when screenName is null or empty.
        userName = !TextUtils.isEmpty(info.screenName) ? info.screenName : info.name;
        avatarUrl = info.avatarUrl;
        mediaId = info.mediaId;
        userAuthInfo = info.userAuthInfo;
        sessionKey = info.sessionKey;
        // Each platform missing from info.connects becomes unbound, and every expired flag is
        // reset.
        for (SharePlatform platform : allPlatforms()) {
            SharePlatform connect = info.connects.get(platform.platformName);
            platform.isBound = connect != null;
            platform.isAuthorized = connect != null;
            platform.isExpired = false;
            // Details are copied only when the entry is a different object from the shared
            // platform instance; if it is the same object, they are already in place.
            if (connect != null && connect != platform) {
                platform.openId = connect.openId;
                platform.nickname = connect.nickname;
                platform.bindTime = connect.bindTime;
            }
        }
        saveData(context);
    }

    /**
     * Resets everything except each platform's expireTime, so the prompt throttle survives a
     * logout.
     */
    private synchronized void clearSession() {
        loaded = true;
        userId = 0L;
        mediaId = 0L;
        userName = null;
        avatarUrl = null;
        userAuthInfo = null;
        sessionKey = null;
        for (SharePlatform platform : allPlatforms()) {
            platform.isBound = false;
            platform.isAuthorized = false;
            platform.isExpired = false;
        }
        saveData(context);
    }

    /** Logs out on the server, then here. */
    public void logout() {
        // The server call is best effort: it runs on JsonHelper's thread, its result is ignored
        // and failures are only logged.
        final String url = LOGOUT_URL;
        new JsonHelper() {
            @Override
            public void run() {
                try {
                    NetworkUtils.requestGet(1024, url);
                } catch (Throwable e) {
                    Logger.d("AccountManager2", "logout: " + e);
                }
            }
        }.start();
        // Local state is cleared at once, without waiting for the server.
        clearSession();
        notifyListeners(false, R.string.account_logged_out);
    }

    /** The server no longer knows the session: the user is logged out here. */
    public void onSessionExpired() {
        clearSession();
        notifyListeners(false, R.string.account_session_expired);
    }

    public void invalidateSession() {
        onSessionExpired();
    }

    public void handleSessionExpired() {
        onSessionExpired();
    }

    public void reauthorize() {
        onSessionExpired();
    }

    public SharePlatform[] getPlatforms() {
        // Returns the field itself rather than a copy, so callers share it.
        return platforms;
    }

    public SharePlatform[] getPlatforms(boolean boundOnly) {
        if (!boundOnly) {
            return platforms;
        }
        // Bound-only callers get a new array of the bound, unexpired share platforms.
        return getSharePlatforms().toArray(new SharePlatform[0]);
    }

    /** The platforms bound and not expired: where shares and forwards can go. */
    public List<SharePlatform> getSharePlatforms() {
        ensureLoaded();
        // Iterates platforms, so MOBILE is never returned.
        List<SharePlatform> bound = new ArrayList<SharePlatform>();
        for (SharePlatform platform : platforms) {
            if (platform.isBound && !platform.isExpired) {
                bound.add(platform);
            }
        }
        return bound;
    }

    public List<SharePlatform> getEnabledPlatforms() {
        return syncEnabled ? getSharePlatforms() : new ArrayList<SharePlatform>();
    }

    public boolean isPlatformBound(String platformName) {
        ensureLoaded();
        // Any name findByName cannot resolve gives false.
        SharePlatform platform = SharePlatform.findByName(platformName);
        return platform != null && platform.isBound && !platform.isExpired;
    }

    /** Whether any share platform is bound. */
    public boolean isPlatformBound() {
        return !getSharePlatforms().isEmpty();
    }

    public boolean isPlatformBinded(String platformName) {
        return isPlatformBound(platformName);
    }

    public boolean isAuthorized(String platformName) {
        ensureLoaded();
        SharePlatform platform = SharePlatform.findByName(platformName);
        return platform != null && platform.isAuthorized;
    }

    public boolean isValidPlatform(String platformName) {
        // Only the two share platforms count; MOBILE and unknown names give false.
        for (SharePlatform platform : platforms) {
            if (platform.platformName.equals(platformName)) {
                return true;
            }
        }
        return false;
    }

    /** A platform's app gave a code: logs in with it, or binds it when someone is logged in. */
    public void loginWithCode(Activity activity, String platform, String code) {
        // The last flag is true only when nobody is logged in.
        new UserInfoTask(activity, handler, REQUEST_LOGIN, platform, code, 0, null, !isLogin()).start();
    }

    public void loginWithAccessToken(Activity activity, String platform, String accessToken, String openId, String expires) {
        // Passes the same logged-out flag as loginWithCode.
        new UserInfoTask(activity, handler, REQUEST_LOGIN, platform, accessToken, expires, openId, 0, null,
                !isLogin(), null).start();
    }

    /** The web page authorized the platform and set the session: the account is read again. */
    public void onAuthSuccess(Activity activity, String platform, boolean newPlatform) {
        // The refresh result comes back through handleMessage like any other answer.
        refreshUserInfo(activity);
    }

    public void refreshUserInfo(Context ctx) {
        // Falls back to the stored application context when ctx is null.
        new UserInfoTask(ctx != null ? ctx : context, handler, REQUEST_REFRESH, 0).start();
    }

    public void refreshAccount(Context ctx) {
        refreshUserInfo(ctx);
    }

    public void refresh(Context ctx) {
        refreshUserInfo(ctx);
    }

    /** Opens the platform's authorization to bind it. */
    public void bindPlatform(String platformName, Activity activity) {
        // AuthorizeActivity receives the platform name in the "platform" extra.
        Intent intent = new Intent(activity, AuthorizeActivity.class);
        intent.putExtra("platform", platformName);
        activity.startActivity(intent);
    }

    /** The platform's authorization expired: it is marked so and the user is asked to renew it. */
    public void invalidatePlatform(String platformName, Activity activity) {
        // Passes the activity as the context, so the renewal prompt can show at once.
        handlePlatformExpired(platformName, activity);
    }

    /** Platforms found expired are no longer bound. */
    public void resetPlatforms(Context ctx) {
        // Only the two share platforms are reset; MOBILE is left as it is.
        for (SharePlatform platform : platforms) {
            if (platform.isExpired) {
                platform.isBound = false;
                platform.isAuthorized = false;
                platform.isExpired = false;
            }
        }
        saveData(ctx);
    }

    public void enableRecommend(Activity activity, SharePlatform platform) {
        prefs().edit().putBoolean("recommend_" + platform.platformName, true).apply();
    }

    /**
     * platformNames (comma separated) expired on the server: they are marked expired, and the
     * first one is offered for renewal, now when context is an activity, else on the next resume,
     * at most once per expiry period.
     */
    public void handlePlatformExpired(String platformNames, Context ctx) {
        // Marks the platforms first; without an activity, pendingPlatform waits for the next
        // onResume.
        syncPlatforms(platformNames, ctx);
        if (ctx instanceof Activity) {
            showReauthorize((Activity) ctx);
        }
    }

    public void handlePlatforms(String platformNames, Activity activity) {
        handlePlatformExpired(platformNames, activity);
    }

    public void syncPlatforms(String platformNames, Context ctx) {
        if (platformNames == null) {
            return;
        }
        // For example " A , B" trims to A and B; names that are unbound or unknown are skipped.
        for (String name : platformNames.split(",")) {
            for (SharePlatform platform : platforms) {
                if (platform.platformName.equals(name.trim()) && platform.isBound) {
                    platform.isExpired = true;
                    // Keeps the earliest pending platform, so later expiries do not replace it
                    // until it is cleared.
                    if (pendingPlatform == null) {
                        pendingPlatform = platform;
                    }
                }
            }
        }
        saveData(ctx);
    }

    public void onPlatformExpired(Context ctx) {
        // Listeners get 108 as the code, with success set to whether someone is logged in.
        notifyListeners(isLogin(), 108);
    }

    private void showReauthorize(Activity activity) {
        SharePlatform platform = pendingPlatform;
        if (platform == null || activity.isFinishing()) {
            return;
        }
        // Converts the setting from days to milliseconds; 7 days gives 604,800,000. The 24L keeps
        // the product in long arithmetic.
        long period = PlatformExpiredSettings.getInstance().getExpiryPeriod() * 24L * 3600L * 1000L;
        // With a 7-day period and a prompt 2 days ago, renewal is skipped and pendingPlatform is
        // dropped; an expireTime of 0 or less always shows the dialog.
        if (platform.expireTime > 0 && System.currentTimeMillis() - platform.expireTime < period) {
            pendingPlatform = null;
            return;
        }
        ThemedDialog.Builder builder = AccountCallbackDelegate.getInstance().buildAlertDialog(activity);
        // Without a builder, pendingPlatform stays set, so the next onResume tries again.
        if (builder == null) {
            return;
        }
        builder.setTitle(R.string.account_platform_expired_title);
        // The message is formatted with the platform's own title string.
        builder.setMessage(activity.getString(R.string.account_platform_expired_message, activity.getString(platform.titleRes)));
        builder.setPositiveButton(R.string.account_platform_reauthorize, new AuthorizeClickListener(this, activity));
        builder.setNegativeButton(R.string.account_platform_later, new DismissClickListener(this));
        builder.show();
    }

    /** Offers a pending renewal; reads the account again once per run. */
    public void onResume(Activity activity) {
        // Offers any pending renewal first, then refreshes the account at most once.
        if (pendingPlatform != null) {
            showReauthorize(activity);
        }
        // The flag is set before the task starts, so a second resume cannot start another refresh.
        if (!refreshedThisRun && isLogin()) {
            refreshedThisRun = true;
            refreshUserInfo(activity);
        }
    }

    public void setSyncEnabled(boolean enabled) {
        syncEnabled = enabled;
        // Saved at once on its own, without a full saveData.
        prefs().edit().putBoolean("sync_platform", enabled).apply();
    }

    /** Opens the login screen; extras name why (title type, source). */
    public void login(Activity activity, Bundle extras) {
        // Every login alias below funnels into this call, and extras may be null.
        com.ss.android.account.v2.AccountServiceImpl.getInstance().startLoginActivityWithArgs(activity, extras);
    }

    public void login(Activity activity) {
        login(activity, null);
    }

    public void showLoginDialog(Activity activity, Bundle extras) {
        login(activity, extras);
    }

    public void showLogin(Activity activity) {
        login(activity, null);
    }

    public void showLogin(Activity activity, Bundle extras) {
        login(activity, extras);
    }

    public void gotoLogin(Activity activity) {
        login(activity, null);
    }

    public void gotoLoginActivity(Activity activity, Bundle extras) {
        login(activity, extras);
    }

    public void syncFavor(Activity activity) {
        // Opens the login screen only when nobody is logged in; otherwise it does nothing.
        if (!isLogin()) {
            showLogin(activity);
        }
    }

    public void addListener(AccountListener listener) {
        addAccountListener(listener);
    }

    public void registerListener(AccountListener listener) {
        addAccountListener(listener);
    }

    public synchronized void addAccountListener(AccountListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AccountListener listener) {
        removeAccountListener(listener);
    }

    public synchronized void removeAccountListener(AccountListener listener) {
        // Removing a listener that is not registered does nothing.
        listeners.remove(listener);
    }

    private void notifyListeners(boolean success, int code) {
        List<AccountListener> copy;
        synchronized (this) {
            // The snapshot is made under the lock so callbacks run outside it and may add or
            // remove listeners while the loop is running.
            copy = new ArrayList<AccountListener>(listeners);
        }
        for (AccountListener listener : copy) {
            listener.onAccountRefresh(success, code);
        }
    }
}
