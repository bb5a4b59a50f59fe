/*
 * Keeps the app-wide media state that sits above MediaAppData. It holds named callback events for
 * StatTracker, consent and push flags cached from the "app_setting" prefs, and report menus and
 * switches read from server settings. It also runs a background cache-size measurement and times
 * the update and pre-download prompts. Callers reach the single instance through getInstance2,
 * which throws until sInstance holds a BaseAppData. The superclass drives the lifecycle:
 * loadSettings and saveSettings move fields to and from prefs, applyRemoteSettings merges a
 * settings answer and reports whether anything changed, and handleMsg receives what mHandler
 * delivers. Flags set by applyConfig only affect reads made after it runs, including the updateSdk
 * field initializer, which runs at construction.
 */
package com.ss.android.newmedia;

import com.ss.android.common.settings.CommonSettings;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Message;
import android.webkit.WebView;

import com.bytedance.common.plugin.interfaces.pushmanager.PushSettingManager;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakContainer;
import com.bytedance.common.utility.prefs.SpEditorUtils;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.model.TokenStore;
import com.ss.android.account.tasks.AccountListener;
import com.ss.android.account.tasks.UserListManager;
import com.ss.android.action.item.ItemActionManager;
import com.ss.android.ad.AdAdapterFactory;
import com.ss.android.ad.SplashAdManager;
import com.ss.android.common.AppContextProvider;
import com.ss.android.common.app.ActivityHooks;
import com.ss.android.common.app.permission.PermissionManager;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.dialog.ThemedDialog;
import com.ss.android.common.download.DownloadStatusListener;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.common.callback.StatTracker.CallbackType;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.SsProperties;
import com.ss.android.image.ImageCache;
import com.ss.android.model.ItemType;
import com.ss.android.monitor.ResumeMonitor;
import com.ss.android.newmedia.activity.AbsSplashActivity;
import com.ss.android.newmedia.activity.browser.BrowserActivity;
import com.ss.android.newmedia.activity.model.BottomBarListener;
import com.ss.android.newmedia.activity.model.ReportItem;
import com.ss.android.newmedia.adbrowser.AdsAppBaseActivity;
import com.ss.android.newmedia.forward.ActivityTracker;
import com.ss.android.newmedia.forward.AlertManager;
import com.ss.android.newmedia.forward.JsBridge;
import com.ss.android.newmedia.util.AppUtil;
import com.ss.android.theme.DialogFactory;
import com.ss.android.update.SSUpdateChecker;
import com.ss.android.update.UpdateChecker;
import com.ss.android.update.UpdateHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseAppData extends MediaAppData implements AccountListener, ActivityHooks.BackgroundListener,
        AppLog.ConfigListener, AppLog.SessionHook, UpdateHelper.UpdateListener {

    protected static PorterDuffColorFilter sColorFilter;

    /**
     * Event keys passed to StatTracker callbacks; of this group, this class itself only posts
     * TYPE_NOTIFY_APP_ENTER_BACKGROUND, from onBackgroundChanged.
     */
    public static final CallbackType TYPE_FEED_ARTICLE_UMENG = new CallbackType("TYPE_FEED_ARTICLE_UMENG");

    public static final CallbackType TYPE_GET_REFRESH_BUTTON_SETTING = new CallbackType("TYPE_GET_REFRESH_BUTTON_SETTING");

    public static final CallbackType TYPE_CITY_CHANGE_CLIENT = new CallbackType("TYPE_CITY_CHANGE_CLIENT");

    public static final CallbackType TYPE_COMMENT_EXTRA_INFO_CHANGED = new CallbackType("TYPE_COMMENT_EXTRA_INFO_CHANGED");

    public static final CallbackType TYPE_SUBSCRIBE_PGC_ADD_OR_DELTE = new CallbackType("TYPE_SUBSCRIBE_PGC_ADD_OR_DELTE");
    public static final CallbackType TYPE_SUBSCRIBE_PGC_UPDATE = new CallbackType("TYPE_SUBSCRIBE_PGC_UPDATE");//订阅内容刷新
    public static final CallbackType TYPE_ACCOUNT_REFRESH = new CallbackType("TYPE_ACCOUNT_REFRESH");//account list refresh
    public static final CallbackType TYPE_ADD_ARTICLE_COMMENT_FROM_UPDATE = new CallbackType("TYPE_ADD_ARTICLE_COMMENT_FROM_UPDATE");//add comment from update tab

    public static final CallbackType TYPE_NOTIFY_APP_ENTER_BACKGROUND = new CallbackType("TYPE_NOTIFY_APP_ENTER_BACKGROUND");

    public static final CallbackType TYPE_NOTIFY_MINI_VIDEO_SETTING = new CallbackType("TYPE_NOTIFY_MINI_VIDEO_SETTING");

    public static final CallbackType TYPE_SHARE_MINI_VIDEO = new CallbackType("TYPE_SHARE_MINI_VIDEO");

    public static final CallbackType TYPE_ADDRESSSBOOK_UPDATE = new CallbackType("TYPE_ADDRESSSBOOK_UPDATE");//通讯录好友关系更新
    public static final CallbackType TYPE_U11_UPATE_DETAIL_DELETED = new CallbackType("TYPE_U11_UPATE_DETAIL_DELETED");
    /**
     * Built from ItemActionFilter rather than plain CallbackType; the assignment compiles only
     * because that type is a CallbackType.
     */
    public static final CallbackType TYPE_SPIPE_ITEM_STATE_CHANGED = new ItemActionFilter("TYPE_SPIPE_ITEM_STATE_CHANGED");

    public static final CallbackType TYPE_ENABLE_POST_STATE_CHANGED = new CallbackType("TYPE_ENABLE_POST_STATE_CHANGED");

    public static final CallbackType TYPE_POST_DELETE = new CallbackType("TYPE_POST_DELETE");

    /**
     * Like TYPE_SPIPE_ITEM_STATE_CHANGED, this key uses a CallbackType subtype, ArgTypeFilter,
     * instead of a plain CallbackType.
     */
    public static final CallbackType TYPE_USER_STATE_CHANGED = new ArgTypeFilter("TYPE_USER_STATE_CHANGED");

    public static final CallbackType TYPE_POST_ACTION_CALLBACK = new CallbackType("TYPE_POST_ACTION_CALLBACK");

    public static final CallbackType TYPE_SEND_NEW_LIST_EVENT = new CallbackType("TYPE_SEND_NEW_LIST_EVENT");

    public static final CallbackType TYPE_REFRESH_GUIDE_CANCEL = new CallbackType("TYPE_REFRESH_GUIDE_CANCEL");

    public static final CallbackType TYPE_REFRESH_GUIDE_TOP_SHOW = new CallbackType("TYPE_REFRESH_GUIDE_TOP_SHOW");
    public static final CallbackType TYPE_DELETE_ANSWER = new CallbackType("TYPE_DELETE_ANSWER");
    public static final CallbackType TYPE_FONT_SIZE_CHANGE = new CallbackType("TYPE_FONT_SIZE_CHANGE");
    public static final CallbackType TYPE_DIGG_BURY_CHANGE = new CallbackType("TYPE_DIGG_BURY_CHANGE");
    /**
     * Callback events under the names their senders and listeners use; names of one event share
     * one object, so a listener hears every sender of it.
     */
    public static final CallbackType TYPE_ACTION_CHANGED = new CallbackType("TYPE_ACTION_CHANGED");
    public static final CallbackType ITEM_ACTION_EVENT = TYPE_ACTION_CHANGED;
    public static final CallbackType itemActionEvent = TYPE_ACTION_CHANGED;
    public static final CallbackType actionNotifyType = TYPE_ACTION_CHANGED;
    public static final CallbackType EVENT_FAVOR_CHANGED = TYPE_ACTION_CHANGED;
    public static final CallbackType ARTICLE_ACTION_CALLBACK = TYPE_ACTION_CHANGED;
    public static final CallbackType TYPE_ACTION_UPDATED = TYPE_ACTION_CHANGED;
    /**
     * All six digg names refer to the single TYPE_DIGG_BURY_CHANGE object, so replacing any one of
     * them with its own new CallbackType would split it off from the rest.
     */
    public static final CallbackType TYPE_DIGG_STAT = TYPE_DIGG_BURY_CHANGE;
    public static final CallbackType TYPE_DIGG = TYPE_DIGG_BURY_CHANGE;
    public static final CallbackType DIGG_EVENT = TYPE_DIGG_BURY_CHANGE;
    public static final CallbackType DIGG_STATE_CHANGED = TYPE_DIGG_BURY_CHANGE;
    public static final CallbackType UPDATE_DIGG_EVENT = TYPE_DIGG_BURY_CHANGE;
    public static final CallbackType ANSWER_DIGG_EVENT = TYPE_DIGG_BURY_CHANGE;
    public static final CallbackType TYPE_SUBSCRIBE_STAT = new CallbackType("TYPE_SUBSCRIBE_STAT");
    public static final CallbackType SUBSCRIBE_STATE_CHANGED = TYPE_SUBSCRIBE_STAT;
    public static final CallbackType SUBSCRIBE_EVENT = TYPE_SUBSCRIBE_STAT;
    public static final CallbackType TYPE_PGC_SUBSCRIBE = TYPE_SUBSCRIBE_STAT;
    /**
     * The deletion aliases below share ITEM_DELETED_EVENT, and ANSWER_UPDATE_EVENT shares
     * UPDATE_DETAIL_LOADED; only lines with new create a distinct key.
     */
    public static final CallbackType ITEM_DELETED_EVENT = new CallbackType("ITEM_DELETED_EVENT");
    public static final CallbackType UPDATE_ITEM_DELETED = ITEM_DELETED_EVENT;
    public static final CallbackType TYPE_ANSWER_DELETE = ITEM_DELETED_EVENT;
    public static final CallbackType ANSWER_DELETE_EVENT = ITEM_DELETED_EVENT;
    public static final CallbackType UPDATE_DETAIL_LOADED = new CallbackType("UPDATE_DETAIL_LOADED");
    public static final CallbackType ANSWER_UPDATE_EVENT = UPDATE_DETAIL_LOADED;
    public static final CallbackType SHARE_EVENT = new CallbackType("SHARE_EVENT");
    public static final CallbackType SHARE_CHANGED = SHARE_EVENT;
    public static final CallbackType TYPE_COMMENT_STATE = new CallbackType("TYPE_COMMENT_STATE");
    public static final CallbackType TYPE_LIST_REFRESH = new CallbackType("TYPE_LIST_REFRESH");
    public static final CallbackType TYPE_PGC_DATA_CHANGED = new CallbackType("TYPE_PGC_DATA_CHANGED");
    public static final CallbackType TYPE_RELATION_STAT = new CallbackType("TYPE_RELATION_STAT");
    public static final CallbackType TYPE_LOGIN_STATE = new CallbackType("TYPE_LOGIN_STATE");
    public static final CallbackType TIP_HIDE_EVENT = new CallbackType("TIP_HIDE_EVENT");

    // halves the RGB channels, keeps alpha
    protected static final ColorFilter sDimColorFilter = new ColorMatrixColorFilter(new float[]{0.5F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
            0.5F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.5F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F});

    /**
     * Takes the app name and WeChat app id once; appName is final and read again in initApp to set
     * ImageCache.sAppName.
     */
    protected BaseAppData(AppContextProvider context, String appName, String wxAppId) {
        super(context);
        this.appName = appName;
        this.wxAppId = wxAppId;
        // the flags cached from "app_setting" are read again for this app data
        userAgreed = -1;
        confirmPush = -1;
        selectCheckbox = -1;
        // The formatter is created inside a try, so a failure leaves mDateFormat null instead of
        // aborting construction.
        try {
            mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        } catch (Exception e) {
        }
        // mAlertManager is final and assigned only here, from the inherited mContext and this
        // instance; the resume and pause hooks and releaseHelpers all go through it.
        mAlertManager = new AlertManager(mContext, this);

    }

    /**
     * Persisted by saveSettings under "key_regist_device_manager_showed" and restored by
     * loadSettings; setDeviceManagerShown also raises mNeedsActivateSync.
     */
    protected boolean mDeviceManagerShown = false;

    protected int mode = 1;

    /**
     * Reads the JSON array under key in its string form and compares it with oldValue; has_new is
     * a one-slot array that serves as an out-flag. A missing key, or a value that is not an array,
     * leaves newValues null, because optJSONArray returns null then. When StringUtils.equal finds
     * the two equal, the old reference is returned and the flag stays false; otherwise the new
     * string, possibly null, is returned with the flag true.
     */
    private String parseReportOption(boolean[] has_new, JSONObject json, String key, String oldValue) {
        // Cleared first because applyRemoteSettings reuses one array for all four report keys, so
        // a true left over from an earlier key must not leak into the next.
        has_new[0] = false;
        String newValues = null;
        try {
            JSONArray option_array = json.optJSONArray(key);
            if (option_array != null) {
                newValues = option_array.toString();
            }
        } catch (Exception e) {
        }
        if (StringUtils.equal(newValues, oldValue)) {
            newValues = oldValue;
        } else {
            has_new[0] = true;
        }

        return newValues;
    }

    /**
     * Synchronized on the class like the other static flag methods, so the cached int and the pref
     * change together. Work happens only when the value differs from the cache: while the cache is
     * still -1 (never read), any call writes confirm_push and tells PushSettingManager; a repeat
     * call with the same value does nothing.
     */
    public static synchronized void setConfirmPush(Context context, boolean isOpen) {
        try {
            int newVal = isOpen ? 1 : 0;
            if (confirmPush != newVal) {
                confirmPush = newVal;
                SharedPreferences preferences = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("confirm_push", confirmPush);
                SpEditorUtils.apply(editor);
                //allow network send data
                PushSettingManager.getInstance().notifyAllowNetwork(context, confirmPush > 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same change-only rule as setConfirmPush, for "select_checkbox" in app_setting; no other
     * component is notified.
     */
    public static synchronized void setSelectCheckbox(Context context, boolean on) {
        int newVal = on ? 1 : 0;
        try {
            if (selectCheckbox != newVal) {
                selectCheckbox = newVal;
                SharedPreferences preferences = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("select_checkbox", selectCheckbox);
                SpEditorUtils.apply(editor);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Whether the user accepted the agreement on the splash, kept in "app_setting".
     */
    public static synchronized boolean isUserAgreed(Context context) {
        // -1 means not read yet; the pref defaults to 0, so a fresh install reports false. Any
        // exception, for example from a null context, also yields false, and the cache then stays
        // -1 so the next call tries again.
        try {
            if (userAgreed == -1) {
                userAgreed = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).getInt("user_agreed", 0);
            }
            return userAgreed > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes only on change: setUserAgreed(ctx, true) called twice stores user_agreed=1 once, and
     * the second call returns without touching prefs.
     */
    public static synchronized void setUserAgreed(Context context, boolean agreed) {
        int newVal = agreed ? 1 : 0;
        try {
            if (userAgreed != newVal) {
                userAgreed = newVal;
                SharedPreferences.Editor editor = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit();
                editor.putInt("user_agreed", userAgreed);
                SpEditorUtils.apply(editor);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Tri-state cache: -1 not yet read, 0 not agreed, 1 agreed; isUserAgreed fills it lazily and
     * setUserAgreed overwrites it.
     */
    private static int userAgreed = -1;

    /**
     * The splash asks for the phone state once, on API 23 and later, while it is not granted.
     */
    public boolean needsPhonePermission() {
        // Both conditions are needed: below API 23 the permission is granted at install time, so
        // the splash has nothing to ask.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !PermissionManager.getInstance().hasPermission(mContext, "android.permission.READ_PHONE_STATE");
    }

    /**
     * False until setPhonePermissionAsked stores true; it reads the prefs from getAppPreferences,
     * not the app_setting file that getSharedPreferences opens.
     */
    public boolean hasRequestedPhonePermission() {
        return getAppPreferences(mContext).getBoolean("phone_permission_asked", false);
    }

    /**
     * The write goes through SpEditorUtils.apply, like every other pref write in this class.
     */
    public void setPhonePermissionAsked(boolean asked) {
        SharedPreferences.Editor editor = getAppPreferences(mContext).edit();
        editor.putBoolean("phone_permission_asked", asked);
        SpEditorUtils.apply(editor);
    }

    /**
     * The splash is through the agreement: the app is launched.
     */
    public void initHelper(Context context) {
        // The base onAppLaunched is empty, so without an override this call has no effect.
        onAppLaunched();
    }

    /**
     * Feature switches of the app build, set by its AppPushConfig; all off until then.
     */
    protected static boolean sFeatureA;
    protected static boolean sFeatureB;
    protected static boolean sFeatureC;
    protected static boolean sFeatureD;
    protected static boolean sFeatureE;
    protected static boolean sFeatureF;
    protected static boolean sFeatureG;

    /**
     * Where the flags are read in this class: A makes 2 the default of updateSdk (otherwise -1
     * when loading and 1 when parsing settings); C makes isConfirmPush read confirm_push,
     * otherwise it reports true; D makes isNotMiuiOrFlyme return false; E makes isSelectCheckbox
     * read select_checkbox, with G choosing that pref's default; F turns isPrimaryCheckEnabled
     * off. Calling this after the lazy flags are cached does not change their cached answers.
     */
    public static void applyConfig(boolean a, boolean b, boolean c, boolean d, boolean e, boolean f, boolean g) {
        sFeatureA = a;
        sFeatureB = b;
        sFeatureC = c;
        sFeatureD = d;
        sFeatureE = e;
        sFeatureF = f;
        sFeatureG = g;
    }

    /**
     * Same tri-state scheme as userAgreed; isConfirmPush fills it, and setConfirmPush overwrites
     * it and forwards the change to push settings.
     */
    private static int confirmPush = -1;

    /**
     * Tri-state like confirmPush; filled by isSelectCheckbox, overwritten by setSelectCheckbox.
     */
    private static int selectCheckbox = -1;

    /**
     * -1 leaves the status bar alone; any other value is set as the window's status bar colour by
     * applyStatusBarStyle on each tracked resume, on API 21 and later, and only when the context
     * is an Activity.
     */
    protected int statusBarColor = -1;

    private void applyStatusBarStyle(Context context) {
        if (statusBarColor != -1) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    activity.getWindow().setStatusBarColor(statusBarColor);
                }
            }
        }
    }

    /**
     * inst and getInstance both delegate to getInstance2, so all three throw alike before the app
     * data exists.
     */
    public static BaseAppData inst() {
        return getInstance2();
    }

    public static BaseAppData getInstance() {
        return getInstance2();
    }

    /**
     * Throws instead of returning null, so callers need no null check but must not run before the
     * instance is created; an sInstance of another MediaAppData type also throws.
     */
    public static BaseAppData getInstance2() {
        if (sInstance instanceof BaseAppData) {
            return (BaseAppData) sInstance;
        }
        throw new IllegalStateException("BaseAppData not init");
    }

    /**
     * When sFeatureC is off, the flag is fixed to 1 without reading prefs, and any exception
     * returns true, so push counts as confirmed unless the build asks for consent. Example:
     * sFeatureC on with nothing stored gives 0, so false, until setConfirmPush stores 1.
     */
    public static synchronized boolean isConfirmPush(Context context) {
        try {
            if (confirmPush == -1) {
                if (sFeatureC) {
                    SharedPreferences preferences = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
                    confirmPush = preferences.getInt("confirm_push", 0);
                } else {
                    confirmPush = 1;
                }
            }
            return confirmPush > 0;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Example: sFeatureE on, sFeatureG off and nothing stored caches 0 and returns false; with
     * sFeatureG on, the pref default is 1 and it returns true; with sFeatureE off it is always
     * true.
     */
    public static synchronized boolean isSelectCheckbox(Context context) {
        try {
            if (selectCheckbox == -1) {
                if (sFeatureE) {
                    SharedPreferences preferences = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
                    selectCheckbox = preferences.getInt("select_checkbox", sFeatureG ? 1 : 0);
                } else {
                    selectCheckbox = 1;
                }
            }
            return selectCheckbox > 0;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Guards mRequestCount, mStartedCount and mCacheSizeCallback; requestCalcCacheSize and
     * notifyCacheSizeListeners change them only inside this lock.
     */
    private final Object mCacheLock = new Object();

    /**
     * Counts every requestCalcCacheSize call that came with a callback; it is compared with
     * mStartedCount to decide whether another measurement is owed.
     */
    private int mRequestCount = 0;

    /**
     * The value of mRequestCount when the last CacheSizeThread was started; it is passed to
     * listeners as pendingSize.
     */
    private int mStartedCount = 0;

    /**
     * Only the latest callback is kept, and only weakly; if it has been collected,
     * notifyCacheSizeListeners skips the follow-up measurement.
     */
    private WeakReference<ImageCache> mCacheSizeCallback;

    // Returns the current request count, or 0 when no callback is given.
    // A new thread is only started when no calculation is pending.
    public int requestCalcCacheSize(ImageCache callback) {
        // Inside the lock, requestId first serves as a flag that is set when requests are ahead of
        // the started count; when it is not set, the counter is raised, mStartedCount catches up
        // and a thread starts. Example: both counters at 3 leaves the flag 0, so the count becomes
        // 4, mStartedCount becomes 4, a CacheSizeThread starts and 4 is returned. Outside this
        // method, mStartedCount changes only in notifyCacheSizeListeners.
        int requestId = 0;
        if (callback != null) {
            Logger.debug("BaseAppData", "requestCalcCacheSize " + mRequestCount);
            synchronized (mCacheLock) {
                if (mRequestCount > mStartedCount) {
                    requestId = 1;
                }
                mRequestCount++;
                mCacheSizeCallback = new WeakReference<>(callback);
                if (requestId == 0) {
                    mStartedCount = mRequestCount;
                    CacheSizeThread thread = new CacheSizeThread(callback);
                    thread.start();
                }
                requestId = mRequestCount;
            }
        }
        return requestId;
    }

    public Intent getLaunchIntent(Context context, int platformId, int itemId, JSONObject args, boolean needRefresh) {
        return null;
    }

    /**
     * The bridge gets this app data, the caller's context and the download listener as given.
     */
    public JsBridge createJsBridge(Context context, DownloadStatusListener downloadListener2) {
        return new JsBridge(this, context, downloadListener2);
    }

    /**
     * A null agent becomes empty and stays empty, because " JsSdk/2" is appended only to a
     * non-empty agent; for example "X" becomes "X JsSdk/2".
     */
    public String getUserAgent(Context context, WebView webView) {
        String ua = AppUtil.getWebViewUserAgent(context, webView);
        if (ua == null) {
            ua = "";
        }
        if (!StringUtils.isEmpty(ua)) {
            ua += " JsSdk/2";
        }
        return ua;
    }

    public void onItemAction(long groupId, String itemKey, JSONObject extra) {

    }

    /**
     * Added to this instance's cacheSize in getTotalCacheSize; CacheSizeThread sets it to 0 after
     * storing a fresh measurement, so amounts added here count only until the next measurement
     * ends.
     */
    public static final AtomicLong globalCacheSize = new AtomicLong();

    /**
     * The superclass runs for every activity; the rest runs only when shouldTrackLocation allows
     * it, so a splash whose user has not yet agreed starts no alert, account, splash-ad fetch,
     * tracking or status bar work.
     */
    @Override
    public void handleResumedActivity(Activity activity) {
        super.handleResumedActivity(activity);
        if (shouldTrackLocation(activity)) {
            mAlertManager.onActivityResumed(activity);
            AccountManager2.getInstance().onResume(activity);
            SplashAdManager.getInstance(mContext).fetchIfNeeded();
            ActivityTracker.onResume(activity);
            applyStatusBarStyle(activity);
            ResumeMonitor.getInstance().onResume();
        }
    }

    @Override
    protected void initApp(Context activity) {
        // Order: superclass init, then ImageCache.sAppName, the launch time, and finally
        // onSettingsReady, which here makes sure the ad adapters are loaded.
        super.initApp(activity);

        ImageCache.sAppName = appName;
        BaseAppData.this.launchTime = System.currentTimeMillis();
        BaseAppData.this.onSettingsReady();
    }

    public void openDetail(Context activity, long itemId, String extra, String category, String refer,
                  boolean showFavorite) {

    }

    public ThemedDialog.Builder createDialogBuilder(Context context) {
        return null;
    }

    @Override
    protected void saveSettings(SharedPreferences.Editor editor) {
        // Writes the same keys loadSettings reads; a field added to one side but not the other
        // resets on the next start. The menu lists are not stored, because their getters rebuild
        // them from these option strings.
        super.saveSettings(editor);

        editor.putString("report_options", reportOptions);
        editor.putString("report_user_options", reportUserOptions);
        editor.putString("report_video_options", reportVideoOptions);
        editor.putString("report_comment_options", reportCommentOptions);
        editor.putInt("update_sdk", updateSdk);
        editor.putInt("use_sys_notification_style", sysNotificationStyle);
        editor.putBoolean("key_regist_device_manager_showed", mDeviceManagerShown);
        editor.putInt("appsee_enable", appseeEnable);
        editor.putInt("ssl_error_handle", sslErrorHandle);

    }

    @Override
    protected void loadSettings(SharedPreferences preferences) {
        // Defaults for a missing key: report options null, which yields empty menus; updateSdk 2
        // with sFeatureA, otherwise -1, which makes createUpdateChecker return
        // UpdateChecker.EMPTY; and 0 for the other ints.
        super.loadSettings(preferences);

        reportOptions = preferences.getString("report_options", null);
        reportUserOptions = preferences.getString("report_user_options", null);
        reportVideoOptions = preferences.getString("report_video_options", null);
        reportCommentOptions = preferences.getString("report_comment_options", null);

        updateSdk = preferences.getInt("update_sdk", sFeatureA ? 2 : -1);
        sysNotificationStyle = preferences.getInt("use_sys_notification_style", 0);
        mDeviceManagerShown = preferences.getBoolean("key_regist_device_manager_showed", false);
        appseeEnable = preferences.getInt("appsee_enable", 0);
        sslErrorHandle = preferences.getInt("ssl_error_handle", 0);
    }

    /**
     * Messages sent here arrive in handleMsg, through mHandler.
     */
    public void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    /**
     * Only a non-empty agent is installed, so a WebView whose agent could not be read keeps its
     * own default.
     */
    public void setUserAgent(WebView webView) {
        if (webView != null) {
            String ua = getUserAgent(webView.getContext(), webView);
            if (!StringUtils.isEmpty(ua)) {
                webView.getSettings().setUserAgentString(ua);
            }
        }
    }

    /**
     * pendingSize receives mStartedCount and cacheSize the sum from getTotalCacheSize, as
     * notifyCacheSizeListeners passes them.
     */
    public interface CacheSizeListener {
        void onCacheSizeChanged(int pendingSize, long cacheSize);
    }

    public void addCacheSizeListener(CacheSizeListener listener) {
        cacheSizeListeners.add(listener);
    }


    /**
     * Appends to list rather than replacing it, and an empty json string adds nothing. getInt and
     * getString throw on a missing field, and the single catch ends the whole loop, so earlier
     * items stay and later ones are dropped. Example:
     * [{type:1,text:"a"},{text:"b"},{type:2,text:"c"}] adds only the first item, provided isValid
     * accepts it.
     */
    protected void parseMenuItems(String json, List<ReportItem> list) {
        if (!StringUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    JSONObject itemJson = array.getJSONObject(i);
                    ReportItem menuItem = new ReportItem();
                    menuItem.type = itemJson.getInt("type");
                    menuItem.text = itemJson.getString("text");
                    if (menuItem.isValid()) {
                        list.add(menuItem);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public int getExtraType() {
        return 0;
    }

    public void onAppLaunched() {

    }

    public void onKeyChanged(String key, boolean value) {
    }

    public boolean isCustomFeatureEnabled() {
        return false;
    }

    public int getExtraFlag() {
        // The literal is the int -1, with all 32 bits set.
        return 0xFFFFFFFF;
    }

    public String getExtraName() {
        return null;
    }

    @Override
    public void onConfigSent(boolean sendSuccess, int error) {
    }

    /**
     * The app went to the background (or came back): listeners of
     * TYPE_NOTIFY_APP_ENTER_BACKGROUND hear of the former.
     */
    @Override
    public void onBackgroundChanged(boolean background) {
        if (background) {
            StatTracker.notifyCallback(TYPE_NOTIFY_APP_ENTER_BACKGROUND);
        }
    }

    /**
     * Hooks for the app's own urls and user state; the base app handles no url itself.
     */
    public boolean handleDetailUrl(String url) {
        return false;
    }

    public boolean isUrlHandled(String url) {
        return false;
    }

    public void recordUrlVisit(String url, boolean fromDetail) {
    }

    public void onUserStateChanged(boolean loggedIn) {
    }

    /**
     * The account changed; subclasses refresh what depends on the user.
     */
    @Override
    public void onAccountRefresh(boolean success, int code) {
    }


    public boolean isExtraEnabled() {
        return false;
    }

    @Override
    public boolean handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // A request code of 32973 is reported as handled here and never reaches the superclass;
        // every other code goes to super.
        if (requestCode == 32973) {
            return true;
        }
        return super.handleActivityResult(activity, requestCode, resultCode, data);
    }


    @Override
    protected boolean applyRemoteSettings(JSONObject json) {
        // The result is true when the superclass reported a change or when any report option or
        // int field below changed. CommonSettings, applyWebSwitches and loadThirdpartyLib are
        // applied but never affect the result, and loadThirdpartyLib is overwritten on every
        // answer, becoming -1 when the key is absent.
        boolean changed = super.applyRemoteSettings(json);
        CommonSettings.applySettings(json);
        applyWebSwitches(json);

        // One slot reused for all four keys; parseReportOption resets it on each call.
        boolean[] hasNew = new boolean[1];
        loadThirdpartyLib = json.optInt("load_thirdparty_lib",-1);

        reportOptions = parseReportOption(hasNew, json, "report_options", reportOptions);

        // A changed option string drops its cached menu list, so the matching getter parses the
        // new string on its next call.
        if (hasNew[0]) {
            topMenuItems = null;
            changed = true;
        }

        reportUserOptions = parseReportOption(hasNew, json, "report_user_options", reportUserOptions);
        if (hasNew[0]) {
            userMenuItems = null;
            changed = true;
        }

        reportVideoOptions = parseReportOption(hasNew, json, "report_video_options", reportVideoOptions);
        if (hasNew[0]) {
            videoMenuItems = null;
            changed = true;
        }

        reportCommentOptions = parseReportOption(hasNew, json, "report_comment_options", reportCommentOptions);
        if (hasNew[0]) {
            commentMenuItems = null;
            changed = true;
        }

        // A missing key defaults to 2 with sFeatureA and 1 otherwise, not to the -1 that
        // loadSettings uses. So on a build without sFeatureA, the first answer lacking the key
        // moves updateSdk from -1 to 1 and counts as a change.
        int tmp = json.optInt("update_sdk", sFeatureA ? 2 : 1);
        if (tmp != updateSdk) {
            updateSdk = tmp;
            changed = true;
        }

        // Negative results from readInt leave the stored value as it is; only a different
        // non-negative value is taken and marks a change.
        tmp = readInt(json, "use_sys_notification_style");
        if (tmp > -1 && tmp != sysNotificationStyle) {
            sysNotificationStyle = tmp;
            changed = true;
        }

        tmp = readInt(json, "appsee_enable");
        if (tmp > -1 && tmp != appseeEnable) {
            appseeEnable = tmp;
            changed = true;
        }
        // The same rule applies: a negative value is ignored, and only a different non-negative
        // one replaces sslErrorHandle.
        tmp = readIntOrDefault(json, "ssl_error_handle", 0);
        if (tmp > -1 && tmp != sslErrorHandle) {
            sslErrorHandle = tmp;
            changed = true;
        }
        return changed;
    }

    public Class<? extends AdsAppBaseActivity> getAdsActivityClass() {
        return null;
    }

    // ---- what the web, ad browser, JS bridge and article code ask of the app data ----

    /** Style of the ad browser's back button (settings "back_button_config"; 0 = default). */
    public int backButtonColorType;
    public int backButtonIconType;
    public int backButtonPositionType;
    /** How the ad browser keeps its history (0 = normal). */
    public int disableHistoryType;
    /**
     * Becomes true on the first answer that carries back_button_config and is not set back to
     * false in this class.
     */
    private boolean backButtonConfigEnabled;
    private boolean strictJsAuth;
    private boolean videoStatisticsProbeEnabled;
    private int shareType;
    /**
     * Defaults to true while the other switches start false, so Article parses those fields until
     * a settings answer sends parse_article_info 0.
     */
    private boolean parseArticleInfo = true;

    /**
     * Server switches of this block, from one settings answer (keys it lacks keep their value).
     */
    protected void applyWebSwitches(JSONObject settings) {
        if (settings == null) {
            return;
        }
        // A missing back_button_config keeps all four values, but an object that is present resets
        // any field it lacks to 0.
        JSONObject back = settings.optJSONObject("back_button_config");
        if (back != null) {
            backButtonConfigEnabled = true;
            backButtonColorType = back.optInt("color_type", 0);
            backButtonIconType = back.optInt("icon_type", 0);
            backButtonPositionType = back.optInt("position_type", 0);
            disableHistoryType = back.optInt("disable_history_type", 0);
        }
        // Each switch passes its current value as the default, so an absent key keeps it, and any
        // positive int turns it on: js_strict_auth 2 gives true, 0 gives false.
        strictJsAuth = settings.optInt("js_strict_auth", strictJsAuth ? 1 : 0) > 0;
        videoStatisticsProbeEnabled = settings.optInt("video_statistics_probe", videoStatisticsProbeEnabled ? 1 : 0) > 0;
        shareType = settings.optInt("share_type", shareType);
        parseArticleInfo = settings.optInt("parse_article_info", parseArticleInfo ? 1 : 0) > 0;
    }

    public boolean isBackButtonConfigEnabled() {
        return backButtonConfigEnabled;
    }

    /** The JS bridge refuses legacy (sdk version < 2) calls from pages it did not authorise. */
    public boolean isStrictJsAuth() {
        return strictJsAuth;
    }

    public boolean isVideoStatisticsProbeEnabled() {
        return videoStatisticsProbeEnabled;
    }

    /** How articles are shared (the server's share_type; 0 = link). */
    public int getShareType() {
        return shareType;
    }

    /** Whether Article parses its abstract/info fields. */
    public boolean shouldParseArticleInfo() {
        return parseArticleInfo;
    }

    /** The WeChat app id shares and the JS bridge use ("" when the app has none). */
    public String getWeixinAppId() {
        return "";
    }

    /** The app settings prefs ("app_setting"). */
    public SharedPreferences getSharedPreferences(Context context) {
        // The same "app_setting" file that the static flag methods and the favorite-forward
        // accessors open.
        return context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
    }

    /**
     * The url as the in-app browser opens it (as it came).
     */
    public String processUrl(String url) {
        return url;
    }

    /** After a favorite, offer sharing it to the bound platforms (app prefs, default on). */
    public boolean isFavoriteForwardEnabled() {
        // Reads through mContext while the setter writes through the given context; both open
        // app_setting by name, so they reach the same file.
        return mContext.getSharedPreferences("app_setting", Context.MODE_PRIVATE).getBoolean("favorite_forward_enabled", true);
    }

    public void setFavoriteForwardEnabled(Context context, boolean enabled) {
        SpEditorUtils.apply(context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit().putBoolean("favorite_forward_enabled", enabled));
    }

    /** Whether the "share after favorite" prompt was shown once (app prefs). */
    public boolean isFavoriteForwardPromptShown() {
        // Default false, so the prompt counts as not yet shown until setFavoriteForwardPromptShown
        // stores true.
        return mContext.getSharedPreferences("app_setting", Context.MODE_PRIVATE).getBoolean("favorite_forward_prompt_shown", false);
    }

    public void setFavoriteForwardPromptShown(Context context, boolean shown) {
        SpEditorUtils.apply(context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit().putBoolean("favorite_forward_prompt_shown", shown));
    }

    public Class<? extends Activity> getMainActivityClass() {
        return null;
    }

    protected void handleTimeUpdate() {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The superclass runs first, then the alert manager, then the bus message, on every pause
        // and without the shouldTrackLocation check used on resume.
        super.onActivityPaused(activity);

        mAlertManager.onActivityPaused(activity);
        // the "activity paused" event (the push float dialog dismisses on it)
        com.ss.android.messagebus.MessageBus.post(new com.ss.android.newmedia.message.dialog.CommentDialog());
    }

    public boolean isLocalTestChannel() {
        // Any exception while reading the channel counts as not a local channel.
        try {
            String channel = getAppConfig().getChannel();
            return "local_test".equals(channel) || "local_dev".equals(channel);
        } catch (Exception e) {
        }
        return false;
    }

    public long getPauseTime() {
        return mPauseTime;
    }

    void notifyCacheSizeListeners() {
        // Listeners run first, outside the lock, with the current total; null entries are skipped.
        long cacheSize = getTotalCacheSize();
        for (CacheSizeListener listener : cacheSizeListeners) {
            if (listener != null) {
                listener.onCacheSizeChanged(mStartedCount, cacheSize);
            }
        }
        // If more requests arrived than were started, mStartedCount catches up and one new
        // measurement starts for the latest callback, so several requests collapse into a single
        // follow-up.
        synchronized (mCacheLock) {
            if (mRequestCount != mStartedCount) {
                mStartedCount = mRequestCount;
                ImageCache cb = null;
                if (mCacheSizeCallback != null) {
                    cb = mCacheSizeCallback.get();
                }
                if (cb != null) {
                    CacheSizeThread thread = new CacheSizeThread(cb);
                    thread.start();
                }
            }
        }
    }

    /**
     * Measures the cache off the calling thread, stores the result, sets globalCacheSize to 0, and
     * posts flushTask so that the follow-up runs on mHandler's thread.
     */
    class CacheSizeThread extends Thread {
        final ImageCache target;

        public CacheSizeThread(ImageCache r) {
            super("CacheSizeThread");
            target = r;
        }

        @Override
        public void run() {
            long start = System.currentTimeMillis();
            long cacheSize = target.calculateCacheSize();
            Logger.debug("BaseAppData", "calculate cache size time: " + (System.currentTimeMillis() - start));
            // Set before the stored value, so isCacheSizeCalculated can already report true while
            // getTotalCacheSize still returns the previous sum.
            mCacheSizeCalculated = true;
            BaseAppData.this.cacheSize.set(cacheSize);
            BaseAppData.globalCacheSize.set(0);
            mHandler.post(flushTask);
        }
    }

    private final AtomicLong cacheSize = new AtomicLong(0);

    private boolean mCacheSizeCalculated = false;

    /**
     * Example: a measurement of 50 000 000 plus 2 000 000 added to globalCacheSize gives 52 000
     * 000, until the next measurement sets the global part back to 0.
     */
    public long getTotalCacheSize() {
        return cacheSize.get() + globalCacheSize.get();
    }

    /**
     * False until the first CacheSizeThread finishes; it is never set back to false.
     */
    public boolean isCacheSizeCalculated() {
        return mCacheSizeCalculated;
    }

    private boolean hintShown = false;

    @Override
    public void onUpdateStatusChanged() {
        // Observers hear of the change first; then an ActivityCheckRunnable is scheduled after
        // getCheckDelaySeconds seconds, so 5 gives a delay of 5000 ms.
        notifySettingsObservers();
        int delaySeconds = UpdateHelper.getInstance().getCheckDelaySeconds();
        mHandler.postDelayed(new ActivityCheckRunnable(this), delaySeconds * 1000);
    }

    public boolean isPrimaryCheckEnabled() {
        // The app channel is compared case-insensitively with each list entry, and a match turns
        // the check off; otherwise sFeatureF alone decides.
        String channel = mAppConfig.getChannel();
        for (String disabled : ApiConstants.excludedDeviceModels) {
            if (disabled.equalsIgnoreCase(channel)) {
                return false;
            }
        }
        return !sFeatureF;
    }

    /**
     * Only updateSdk 1 counts, so 2, the sFeatureA default, gives false here while
     * isUpdateSdkEnabled gives true.
     */
    public boolean isSecondaryEnabled() {
        String channel = mAppConfig.getChannel();
        for (String disabled : ApiConstants.excludedChannels) {
            if (disabled.equalsIgnoreCase(channel)) {
                return false;
            }
        }
        return updateSdk == 1;
    }


    /**
     * Any value other than 0 and -1 counts, as long as the channel is not in excludedChannels.
     */
    public boolean isUpdateSdkEnabled() {
        String channel = mAppConfig.getChannel();
        for (String disabled : ApiConstants.excludedChannels) {
            if (disabled.equalsIgnoreCase(channel)) {
                return false;
            }
        }
        return updateSdk != 0 && updateSdk != -1;
    }

    /**
     * 0 or -1 gives EMPTY; 2 loads the named class by reflection and falls back to SSUpdateChecker
     * if loading or instantiation throws; 1 and any other value give SSUpdateChecker. The channel
     * exclusion of isUpdateSdkEnabled is not applied here.
     */
    public UpdateChecker createUpdateChecker() {
        if (updateSdk == -1 || updateSdk == 0) {
            return UpdateChecker.EMPTY;
        }
        if (updateSdk == 2) {
            try {
                Class<?> cls = Class.forName("com.ss.android.common.update.MMUpdateChecker");
                return (UpdateChecker) cls.newInstance();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return new SSUpdateChecker();
    }

    public boolean isPopupEnabled() {
        return popupEnabled;
    }

    /**
     * True only when the channel is not excluded, sFeatureD is off, no class miui.os.Build can be
     * loaded, Build.DISPLAY lacks "Flyme" and Build.USER is not "flyme". Class.forName throws
     * rather than returning null, so reaching the cls != null test means the class exists.
     */
    public boolean isNotMiuiOrFlyme() {
        String channel = mAppConfig.getChannel();
        for (String disabled : ApiConstants.excludedBrandModels) {
            if (disabled.equalsIgnoreCase(channel)) {
                return false;
            }
        }
        if (!sFeatureD) {
            try {
                Class<?> cls = Class.forName("miui.os.Build");
                if (cls != null) {
                    return false;
                }
            } catch (Exception e) {
            }
            try {
                if (Build.DISPLAY.indexOf("Flyme") >= 0) {
                    return false;
                }
                if (Build.USER.equals("flyme")) {
                    return false;
                }
            } catch (Exception e) {
            }
            return true;
        }
        return false;
    }


    public String getWxAppId() {
        return wxAppId;
    }

    /**
     * Returns null when no WeChat app id was given, so callers must check the result before using
     * it.
     */
    public IWXAPI createWXAPI(Context context) {
        if (!StringUtils.isEmpty(wxAppId)) {
            return WXAPIFactory.createWXAPI(context, wxAppId, true);
        }
        return null;
    }

    public String normalize(String url) {
        return url;
    }

    @Override
    protected void syncUserAgent() {
        // A non-zero mUnifyApiUserAgent makes getUserAgent() the network default; zero sets the
        // default to null.
        if (mUnifyApiUserAgent != 0) {
            NetworkUtils.setDefaultUserAgent(getUserAgent());
        } else {
            String ua = null;
            NetworkUtils.setDefaultUserAgent(ua);
        }
    }

    @Override
    public Class<?> getActivityClass() {
        return BrowserActivity.class;
    }

    /**
     * Like isSysNotificationStyle, any positive stored int counts as enabled.
     */
    public boolean isAppseeEnabled() {
        return appseeEnable > 0;
    }

    public boolean isSysNotificationStyle() {
        return sysNotificationStyle > 0;
    }

    public boolean isDeviceManagerShown() {
        return mDeviceManagerShown;
    }

    public int getSslErrorHandle() {
        return sslErrorHandle;
    }

    @Override
    protected void onSettingsReady() {
        // Called at the end of initApp.
        AdAdapterFactory.ensureLoaded();
    }

    private String questionnaireUrl = ApiConstants.uninstallQuestionnaireUrl;

    public WeakContainer<BottomBarListener> getBottomBarEvents() {
        return bottomBarListeners;
    }

    /**
     * Rereads the pref on every call and refreshes the field, so lastShowGuideApp is current only
     * after a call; the default is an empty string.
     */
    public String getLastShowGuideApp() {
        SharedPreferences preferences = mContext.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        lastShowGuideApp = preferences.getString("last_show_guide_app", "");
        return lastShowGuideApp;
    }

    /**
     * Same re-read pattern; 0 means no time is stored.
     */
    public Long getLastShowGuideAppTime() {
        SharedPreferences preferences = mContext.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        lastShowGuideAppTime = preferences.getLong("last_show_guide_app_time", 0);
        return lastShowGuideAppTime;
    }

    public long getLastUpdateCheck() {
        return lastUpdateCheck;
    }

    public void setLastUpdateCheck(long value) {
        lastUpdateCheck = value;
    }

    public AlertManager getAlertManager() {
        return mAlertManager;
    }

    /**
     * Built lazily from reportOptions and cached; applyRemoteSettings clears the cache when the
     * option string changes. An empty result is cached too, so an unparsable string is not parsed
     * again until it changes.
     */
    public List<ReportItem> getTopMenuItems() {
        if (topMenuItems != null) {
            return topMenuItems;
        }
        topMenuItems = new ArrayList<>();
        parseMenuItems(reportOptions, topMenuItems);
        return topMenuItems;
    }

    /**
     * Same caching as getTopMenuItems, from reportVideoOptions.
     */
    public List<ReportItem> getVideoMenuItems() {
        if (videoMenuItems != null) {
            return videoMenuItems;
        }
        videoMenuItems = new ArrayList<>();
        parseMenuItems(reportVideoOptions, videoMenuItems);
        return videoMenuItems;
    }

    /**
     * Same caching as getTopMenuItems, from reportUserOptions.
     */
    public List<ReportItem> getUserMenuItems() {
        if (userMenuItems != null) {
            return userMenuItems;
        }
        userMenuItems = new ArrayList<>();
        parseMenuItems(reportUserOptions, userMenuItems);
        return userMenuItems;
    }

    /**
     * Example: a null version, channel "local_test" and an empty release_build give "v1.0 Build
     * local_test_".
     */
    public String getVersionInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("v");
        String version = mAppConfig.getVersion();
        sb.append(version != null ? version : "1.0");
        sb.append(" Build ").append(mAppConfig.getChannel()).append("_").append(SsProperties.getInstance(mContext).getString("release_build", ""));
        return sb.toString();
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getDefaultTitle() {
        return null;
    }

    public String getAccountToken() {
        return TokenStore.getToken();
    }

    @Override
    public void onTimeUpdate(long mTime) {
        // Message 103 makes handleMsg call handleTimeUpdate on the handler thread, while
        // ItemActionManager is told directly on the calling thread; pendingTime is volatile, so
        // this write is visible to other threads.
        mHandler.sendEmptyMessage(103);
        ItemActionManager.getInstance().onTimeUpdate(mTime);
        pendingTime = mTime;
    }

    @Override
    public void onSimChanged(boolean simIdChanged) {

    }

    public void reportItemAction(long groupId, String itemKey, JSONObject extra) {
        ItemActionManager.getInstance().sendAction(groupId, itemKey, extra, getItemStorage((ItemType) null));
    }

    public void onTimeChanged(long time) {
    }

    @Override
    protected boolean shouldTrackLocation(Activity activity) {
        // A splash passes only once its user has agreed; every other activity always passes.
        if (activity instanceof AbsSplashActivity) {
            boolean gdprAgree = ((AbsSplashActivity) activity).isUserAgreed();
            if (gdprAgree) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    protected void loadSettingsFromPrefs(Context context) {
        // Order: the superclass prefs first, then account data, then splash-ad init.
        super.loadSettingsFromPrefs(context);
        AccountManager2.getInstance().loadData(context);
        SplashAdManager.getInstance(context).init();
    }

    @Override
    public void saveSettingsNow(Context context) {
        // The superclass saves first, then account data is stored.
        super.saveSettingsNow(context);
        AccountManager2.getInstance().saveData(context);
    }

    public boolean isPermitted(String type) {
        return false;
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);

        switch (msg.what) {
            case 102:
                Activity activity = mResumedActivity != null ? mResumedActivity.get() : null;
                if (activity == null && System.currentTimeMillis() - mPauseTime < 20000L) {
                }
                break;
            // Sent by onTimeUpdate; handleTimeUpdate is empty here unless overridden.
            case 103:
                handleTimeUpdate();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing while hintShown is true, which only checkForceUpdateHint sets, so a forced
     * dialog just shown is not followed by a second one. Otherwise, when an update is available,
     * it keeps the pre-download bookkeeping and returns early during the pre-download delay. It
     * then shows the dialog once the per-version back-off has passed and the device is on Wi-Fi or
     * the update is forced.
     */
    public void checkUpdateHint(Context context) {
        if (!hintShown) {
            UpdateHelper helper = UpdateHelper.getInstance();
            if (helper.isUpdateAvailable()) {
                long now = System.currentTimeMillis();
                int latestVersion = helper.getLatestVersion();
                if (helper.isPreDownload()) {
                    // The pre-download state is refreshed and persisted only when a new latest
                    // version appears, so mPreDownloadStartTime marks when that version was first
                    // seen, not each call.
                    if (latestVersion != mPreDownloadVersion) {
                        mPreDownloadVersion = latestVersion;
                        mPreDownloadDelayDays = helper.getPreDownloadDelayDays();
                        mPreDownloadDelaySecond = helper.getPreDownloadDelaySecond();
                        mPreDownloadStartTime = now;
                        SharedPreferences.Editor editor = getAppPreferences(context).edit();
                        editor.putInt("pre_download_version", mPreDownloadVersion);
                        editor.putInt("pre_download_delay_days", mPreDownloadDelayDays);
                        editor.putLong("pre_download_delay_second", mPreDownloadDelaySecond);
                        editor.putLong("pre_download_start_time", mPreDownloadStartTime);
                        SpEditorUtils.apply(editor);
                    }
                    if (Logger.isDebugEnabled()) {
                        Logger.verbose("UpdateHelper",
                                "need pre download, version " + mPreDownloadVersion + ", delay " + mPreDownloadDelayDays
                                + ", delay s " + mPreDownloadDelaySecond + ", start " + mPreDownloadStartTime);
                    }
                    // Starts only without an already downloaded file and only on Wi-Fi, so mobile
                    // data never triggers the pre-download here.
                    if (helper.getPreDownloadedFile() == null && NetworkUtils.isWifi(context)) {
                        helper.startPreDownload();
                        if (Logger.isDebugEnabled()) {
                            Logger.verbose("UpdateHelper", "begin pre download");
                        }
                    }
                }
                // a delay in seconds takes precedence over the delay in days
                if (mPreDownloadDelaySecond != -1L) {
                    // Example: a delay of 3600 seconds suppresses hints for one hour after the
                    // version was first seen; -1 falls back to the day-based delay.
                    if (helper.isPreDownload() && now - mPreDownloadStartTime < mPreDownloadDelaySecond * 1000L) {
                        if (Logger.isDebugEnabled()) {
                            Logger.verbose("UpdateHelper", "in ore download delay second");
                        }
                        return;
                    }
                } else if (helper.isPreDownload()
                        && now - mPreDownloadStartTime < mPreDownloadDelayDays * 24 * 3600 * 1000L) {
                    if (Logger.isDebugEnabled()) {
                        Logger.verbose("UpdateHelper", "in pre download delay");
                    }
                    return;
                }
                if (Logger.isDebugEnabled()) {
                    Logger.verbose("UpdateHelper",
                            "hint version " + mLastHintVersion + ", delay " + mHintVersionDelayDays + ", start "
                            + mLastHintTime);
                }
                // A newer version resets the back-off, so its first hint can show at once.
                if (latestVersion != mLastHintVersion) {
                    mHintVersionDelayDays = 0;
                    mLastHintTime = 0L;
                }
                // Example: 4 days gives 4 * 86400 * 1000 = 345 600 000 ms; the int product stays
                // small because the days are capped at 16, and the long factor then widens it.
                long hintDelay = mHintVersionDelayDays * 24 * 3600 * 1000L;
                if (now - mLastHintTime >= hintDelay && (NetworkUtils.isWifi(context) || helper.isForceUpdate())) {
                    // the hint interval doubles each time, up to 16 days
                    if (mHintVersionDelayDays <= 0) {
                        mHintVersionDelayDays = 1;
                    } else {
                        mHintVersionDelayDays *= 2;
                        if (mHintVersionDelayDays > 16) {
                            mHintVersionDelayDays = 16;
                        }
                    }
                    mLastHintVersion = latestVersion;
                    mLastHintTime = now;
                    // The hint version, back-off and time are persisted together so that the
                    // schedule carries across restarts.
                    SharedPreferences.Editor editor = getAppPreferences(context).edit();
                    editor.putInt("last_hint_version", mLastHintVersion);
                    editor.putInt("hint_version_delay_days", mHintVersionDelayDays);
                    editor.putLong("last_hint_time", mLastHintTime);
                    SpEditorUtils.apply(editor);
                    helper.showUpdateDialog(context, true);
                }
            }
        }
    }

    /**
     * Shares the pre-download bookkeeping of checkUpdateHint, but shows the dialog only for forced
     * updates, ignoring network and back-off, once no pre-download applies or its delay has
     * passed. It clears hintShown first and sets it after showing. It records the hint version and
     * time but leaves mHintVersionDelayDays unchanged.
     */
    public void checkForceUpdateHint(Context context) {
        hintShown = false;
        UpdateHelper helper = UpdateHelper.getInstance();
        if (helper.isUpdateAvailable()) {
            long now = System.currentTimeMillis();
            int latestVersion = helper.getLatestVersion();
            if (helper.isPreDownload()) {
                if (latestVersion != mPreDownloadVersion) {
                    mPreDownloadVersion = latestVersion;
                    mPreDownloadDelayDays = helper.getPreDownloadDelayDays();
                    mPreDownloadDelaySecond = helper.getPreDownloadDelaySecond();
                    mPreDownloadStartTime = now;
                    SharedPreferences.Editor editor = getAppPreferences(context).edit();
                    editor.putInt("pre_download_version", mPreDownloadVersion);
                    editor.putInt("pre_download_delay_days", mPreDownloadDelayDays);
                    editor.putLong("pre_download_delay_second", mPreDownloadDelaySecond);
                    editor.putLong("pre_download_start_time", mPreDownloadStartTime);
                    SpEditorUtils.apply(editor);
                }
                if (helper.getPreDownloadedFile() == null && NetworkUtils.isWifi(context)) {
                    helper.startPreDownload();
                }
            }
            // Example: with a seconds delay of 600, a pre-download that started 300 s ago blocks
            // the dialog; at 600 s or later, or with no pre-download, a forced update shows it.
            if ((mPreDownloadDelaySecond != -1L
                    ? !helper.isPreDownload() || now - mPreDownloadStartTime >= mPreDownloadDelaySecond * 1000L
                    : !helper.isPreDownload()
                            || now - mPreDownloadStartTime >= mPreDownloadDelayDays * 24 * 3600 * 1000L)
                    && helper.isForceUpdate()) {
                mLastHintVersion = latestVersion;
                mLastHintTime = now;
                SharedPreferences.Editor editor = getAppPreferences(context).edit();
                editor.putInt("last_hint_version", mLastHintVersion);
                editor.putLong("last_hint_time", mLastHintTime);
                SpEditorUtils.apply(editor);
                helper.showUpdateDialog(context, true);
                hintShown = true;
            }
        }
    }

    /**
     * Written by onTimeUpdate.
     */
    private volatile long pendingTime;

    /**
     * Posted to mHandler by each finished CacheSizeThread.
     */
    private final Runnable flushTask = new FlushRunnable(this);
    private boolean popupEnabled = false;
    /**
     * Taken from load_thirdparty_lib on every settings answer, -1 when the key is absent.
     */
    protected int loadThirdpartyLib = -1;
    private boolean guideFlag = false;
    protected boolean nightMode;
    protected final String appName;
    protected String wxAppId;
    protected boolean guideShown = false;
    private SimpleDateFormat mDateFormat;
    protected String reportOptions;
    protected String reportUserOptions;
    protected String reportVideoOptions;
    protected String reportCommentOptions;
    protected List<ReportItem> topMenuItems;
    protected List<ReportItem> userMenuItems;
    protected List<ReportItem> videoMenuItems;
    protected List<ReportItem> commentMenuItems;
    protected long lastUpdateCheck = 0;
    protected long launchTime = 0;
    protected boolean firstLaunch = true;
    protected long startTime = 0;
    protected boolean splashDone = false;
    protected long waitStart = -1;
    protected long lastAdTime = -1;
    protected final AlertManager mAlertManager;
    private int appseeEnable = 0;
    private int sysNotificationStyle = 0;
    /**
     * The initializer reads sFeatureA at construction, so applyConfig must run before the instance
     * is created to affect it; loadSettings and applyRemoteSettings can overwrite it later.
     */
    private int updateSdk = sFeatureA ? 2 : -1;
    private int sslErrorHandle = 0;
    private String mCustomName = null;
    private String mCustomTitle = null;
    private String mCustomDesc = null;
    private String mCustomTag = null;
    protected boolean mFeatureEnabled = true;

    @Override
    public void onFeedRefresh(boolean enabled) {
        // night_mode is queued in mPendingKeys and the flag reaches DialogFactory, but the
        // nightMode field is left unchanged; only setNightMode writes that field.
        mPendingKeys.add("night_mode");
        DialogFactory.setNightMode(enabled);
        mNeedsActivateSync = true;
    }

    private final WeakContainer<CacheSizeListener> cacheSizeListeners = new WeakContainer<>();
    protected WeakContainer<Object> genericListeners = new WeakContainer<>();

    public void setPopupEnabled(boolean popupEnabled) {
        this.popupEnabled = popupEnabled;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    protected String lastShowGuideApp = "";
    protected long lastShowGuideAppTime = 0;
    private final WeakContainer<BottomBarListener> bottomBarListeners = new WeakContainer<>();
    private final WeakContainer<Object> eventListeners = new WeakContainer<>();

    public int counterA = 0;
    public int counterB = 0;
    public int counterC = 0;
    public int counterD = 0;

    public void setDeviceManagerShown(boolean shown) {
        // Raising mNeedsActivateSync as well as setting the field matches what onFeedRefresh does
        // after its changes.
        mDeviceManagerShown = shown;
        mNeedsActivateSync = true;
    }

    public void releaseHelpers() {
        // Resets the alert manager and the splash-ad fetch time, so the next tracked resume may
        // fetch the splash ad again.
        mAlertManager.reset();

        SplashAdManager.getInstance(mContext).resetFetchTime();
    }

    public void removeCacheSizeListener(CacheSizeListener listener) {
        cacheSizeListeners.remove(listener);
    }

    public UserListManager getAccountHelper(Context context) {
        // Created once with the first context passed in; later calls return the same helper
        // whatever context they pass.
        if (accountHelper == null) {
            accountHelper = new UserListManager(context, AccountManager2.sPlatforms);
        }
        return accountHelper;
    }

    protected UserListManager accountHelper;
}
