/*
 * Keeps the app-wide settings and the activity lifecycle in one shared object. Persisted values
 * load from the "app_setting" preferences, remotely fetched settings are merged into them, and the
 * result is written back. Activity resume and pause callbacks track session time and the current
 * activity, and the first tryInit call that has network consent loads preferences and starts
 * logging. Background tasks report back through mHandler on the main looper, and handleMsg clears
 * in-flight flags and applies what arrives. Call setFeatureFlags before the first
 * isNetworkAllowed, and setInstance before getInstance.
 */
package com.ss.android.newmedia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.article.common.metrics.LaunchTimer;
import com.bytedance.common.plugin.interfaces.pushmanager.PushSettingManager;
import com.bytedance.common.plugin.interfaces.pushmanager.client.SsRedbadgeManager;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakContainer;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.AsyncTaskUtils;
import com.bytedance.common.utility.prefs.SpEditorUtils;
import com.bytedance.frameworks.registry.MultiInstanceRegistry;
import com.bytedance.frameworks.registry.SingletonRegistry;
import com.ss.android.IPushSettingsListener;
import com.ss.android.ISettingsStore;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.AppContextProvider;
import com.ss.android.common.app.ActivityHooks;
import com.ss.android.common.app.BaseActivity;
import com.ss.android.common.app.BaseApplication;
import com.ss.android.common.app.WebViewTweaker;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.AppLogHelper;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.location.LocationProvider;
import com.ss.android.common.util.MessageIdCache;
import com.ss.android.common.util.MultiProcessSharedProvider;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.data.ItemStorage;
import com.ss.android.data.MemoryItemStorage;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.model.ActionRecord;
import com.ss.android.model.ItemAction;
import com.ss.android.model.ItemActionV3;
import com.ss.android.model.ItemType;
import com.ss.android.newmedia.adbrowser.InputMethodLeakFixer;
import com.ss.android.newmedia.fetch.CollectSettingsTask;
import com.ss.android.newmedia.fetch.FetchTask;
import com.ss.android.newmedia.fetch.SettingsFetchTask;
import com.ss.android.newmedia.message.MessageSettings;
import com.ss.android.task.PeriodicTask;
import com.ss.android.ui.DialogFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One object serves as the settings store, the main-thread message handler for its own background
 * tasks, and the listener for activity results, lifecycle, resume and log-config updates, so all
 * of these share the same fields.
 */
public class MediaAppData
    implements
    WeakHandler.IHandler,
    ISettingsStore,
    ActivityHooks.OnActivityResult,
    ActivityHooks.ActivityLifecycleListener,
    ActivityHooks.ResumeListener,
    AppLog.ConfigUpdateListener {

    /**
     * Static feature flags, shared by every instance and written together only by setFeatureFlags;
     * sCheckNetworkPermission decides whether isNetworkAllowed reads stored consent or allows the
     * network outright.
     */
    protected static boolean sLiteApp = false;
    protected static boolean sCheckNetworkPermission = false;
    protected static boolean sShowAgreement = false;
    protected static boolean sSupportSplash = false;

    /**
     * Whether this app shows splash ads (ArticleConfig's supportSplash).
     */
    public boolean isSplashAdEnabled() {
        // Reads the static flag, so every instance gives the same answer, and it reflects only the
        // last setFeatureFlags call.
        return sSupportSplash;
    }
    protected static boolean sSupportShare = false;
    protected static boolean sSupportComment = false;
    /**
     * Unlike the other feature flags, push support starts out enabled.
     */
    protected static boolean sSupportPush = true;
    /**
     * Private and never assigned in this class, so the contact-confirmation default below and in
     * loadSettings works out to 1.
     */
    private static boolean sContactAccessDefault = false;
    /**
     * Set only through setInstance; getInstance and inst throw until then.
     */
    protected static MediaAppData sInstance;
    protected static PorterDuffColorFilter sColorFilter;
    // -1: 尚未读取；0: 不允许；正数: 允许
    private static int sAllowNetwork = -1;
    private static ActivityHooks.OnModeChangedListener sPrimaryListener;
    /**
     * Set by setOnBadgeListener; after each remote settings apply it receives the value read for
     * "android_anr_monitor_switch".
     */
    private static ActivityHooks.OnStateChangedListener sBadgeListener;
    /**
     * Set by setOnFeedListener; after each remote settings apply it receives the value read for
     * "monitor_trace_log_switch".
     */
    private static ActivityHooks.OnValueChangedListener sFeedListener;
    private static ActivityHooks.OnStyleChangedListener sCallback;
    public final Context mContext;
    protected final int mVersionCode;
    /**
     * Held weakly so a finished activity can still be collected; onActivityPaused clears it, and
     * getCurrentActivity returns null until the next resume.
     */
    public WeakReference<Activity> mResumedActivity;
    /**
     * Both durations count seconds, because onActivityPaused divides milliseconds by 1000 before
     * adding; mSessionDuration goes back to 0 after a long pause, mTotalDuration never does.
     */
    public long mTotalDuration = 0;
    public long mSessionDuration = 0;
    /**
     * Wall-clock millisecond stamps of the last resume and pause, compared against each other to
     * size each foreground interval.
     */
    public volatile long mResumeTime = 0;
    public volatile long mPauseTime = 0;
    protected final AppContextProvider mAppConfig;
    /**
     * Taken only when reading the inside-download-manager switch.
     */
    protected final Object mLock = new Object();
    protected boolean mInited = false;

    /**
     * Set when loadSettings has to make up a first-activation time or when the shortcut flag
     * changes; the next onActivityPaused saves everything and clears it, and saveSettingsNow
     * clears it too.
     */
    protected boolean mNeedsActivateSync = false;
    /**
     * Held only in memory, so after a process start the first foreground with network runs
     * PeriodicTask, then at most once every two hours.
     */
    protected long mLastCheckTime = 0;
    protected int mReportHtmlTraffic = 0;
    /**
     * Keys of settings the user changed locally; collectSettingItems uploads only these unless
     * asked for all, and sendSettings empties the set each time it runs.
     */
    protected final Set<String> mPendingKeys = new HashSet<String>();
    /**
     * Rebuilt as a fresh object at the start of each sendSettings and filled through
     * addSettingItem.
     */
    protected JSONObject mPendingSettings = new JSONObject();
    /**
     * Serialized into "notify_message_ids" by saveSettings and restored by loadSettings.
     */
    protected MessageIdCache mMessageIdStore = new MessageIdCache(10);
    /**
     * The last result handed over in a 10008 message; nothing reloads it from preferences, so
     * getSettingsJson stays null until a fetch succeeds in this process.
     */
    private SettingsFetchTask.Result mSettingsResult;
    /**
     * A weak container, so a registered callback does not keep its owner alive;
     * notifySettingsObservers skips entries that were collected.
     */
    protected WeakContainer<SettingsCallback> mObservers = new WeakContainer<SettingsCallback>();
    /**
     * Stamped at the start of applySettings; maybeFetchSettings waits an hour after it.
     */
    protected long mLastSettingsTime = 0;
    /**
     * Stamped each time a fetch starts; maybeFetchSettings also keeps two minutes between starts.
     */
    protected long mLastPluginCheckTime = 0;
    protected boolean mSettingsRequesting = false;
    /**
     * Prefixes checked by isInterceptUrl; mInterceptUrlsJson keeps the raw array text so later
     * settings can be compared as a string.
     */
    protected List<String> mInterceptUrls = new ArrayList<String>();
    /**
     * Substrings checked by isInDownloadWhiteList, rebuilt from the "download_white_list" settings
     * array.
     */
    protected List<String> mDownloadWhiteList = new ArrayList<String>();
    /**
     * True while a white-list download runs; the 106 and 107 messages reset it.
     */
    protected boolean mWhiteListRequesting = false;
    /**
     * Filled only from the downloaded white-list text (mDownloadWhiteListStr), not from the
     * settings JSON, and checked by isTrustedUrl.
     */
    protected List<String> mTrustedUrls = new ArrayList<String>();
    // ------------------------------------设置项
    protected boolean mDefaultSettingLoaded = false;
    protected int mKeepNotifyCount = 0;
    protected int mMaxNotifyCount = 0;
    protected int mNotifyFreshPeriod = 0;
    protected String mInterceptUrlsJson = "";
    protected String mDownloadWhiteListJson = "";
    /**
     * -1 here and in the tweak fields means no value; readInt returns -1 for a missing key, so a
     * settings payload without the key puts a field back to -1.
     */
    protected int mForceJsPermission = -1;
    protected boolean mAllowHtmlVideo = true;
    protected int mForceNoHwAcceleration = 0;
    /**
     * The three tweak values are pushed to WebViewTweaker both when loaded and when settings
     * change them.
     */
    protected int mTweakWebviewBug = -1;
    protected int mTweakWebviewDeviceMotion = -1;
    protected int mTweakWebviewDrawingCache = -1;
    protected int mUnifyApiUserAgent = -1;
    protected long mClearCacheTime = 0;
    protected String mRecommend = "";
    protected boolean mSlideHintShowed = false;
    protected long mSocialAddFriendTime;

    protected boolean mPendingSync = false;
    protected boolean mHintShown = false;
    protected int mLastVersionCode = 0;
    protected boolean mVersionCodeLoaded;
    protected int mPreDownloadVersion;
    protected long mPreDownloadStartTime;
    protected int mPreDownloadDelayDays;
    protected long mPreDownloadDelaySecond;
    /**
     * loadSettings keeps this between 1 and 16 days.
     */
    protected int mHintVersionDelayDays;
    protected int mLastHintVersion;
    protected long mLastHintTime;
    protected String mDownloadWhiteListUrl;
    protected String mDownloadWhiteListMd5;
    protected String mDownloadWhiteListStr;
    protected long mDownloadWhiteListTime;
    protected boolean mCloseActivePushAlert;
    protected long mSendInstallAppsInterval;
    protected long mSendRecentAppsInterval;
    protected long mSendBrowserInfoInterval;
    protected long mLastSendBrowserInfoTime;
    protected boolean mLastSendBrowserInfoSuccess;
    protected String mLastSendBrowserInfoMd5;
    protected long mFirstLocalActivateTime;
    protected WeakHandler mHandler;
    private SharedPreferences mSharedPreferences;
    protected boolean mShareWhenFavor = false;
    protected boolean mShareWhenFavorShowed = false;
    protected boolean mAppShortcutShowed = false;
    protected boolean mShowRecommendTab = false;
    protected String mShareTemplates = "";
    protected boolean mReportSendHtml = true;
    protected long mLastSignTime = 0;
    protected int mAllowBrowserInfo = 0;
    // 软件使用协议
    protected boolean mHasAgreeProtocol = false;
    //是否允许友盟分享
    protected int mAllowUmsocial = 1;
    //是否允许内置下载器
    protected int mAllowInsideDownloadManager = 1;
    protected int mAllowLauncherAds = 1;
    protected int mFixImmMemoryLeak = -1;
    protected int mTaobaoSdkDisable = 1;
    protected String mTaobaoSdkTags = "";
    /**
     * Same default as loadSettings uses when the key is absent.
     */
    protected long mTaobaoSdkRefreshInterval = 21600;

    /**
     * -1 when no limit was configured; readLong gives -1 for a missing key.
     */
    protected long mWapLoadTimeLimitWifi = -1;

    protected long mWapLoadTimeLimitMobile = -1;

    protected int mUseWeiboSdk = 1;

    // 是否设置了个推 Alias
    protected boolean mHasSetGetuiAlias = false;

    protected int mVideoStatisticsFlag = 0;

    /**
     * Defaults here match the fallbacks in loadSettings, so a fresh install and an empty
     * preference file agree.
     */
    protected int mVideoPlayRetryInterval = 15;

    protected int mVideoPlayRetryPolicy = 1;

    protected int mShowVideoSeekbar = 1;

    /**
     * A JSON array text of URLs; appendAdTrackUrls adds to it, popAdTrackUrls empties it, and
     * saveSettings persists it.
     */
    private String mAdTrackUrlList;
    private int mVideoDiagnosisFlag = 1;
    private boolean mPluginAvailable = true;

    private int mMonitorImageFrescoSwitch = 1;
    private int mLocationGaodeSwitch = 1;

    /**
     * With the static default false this starts at 1; loadSettings uses the same expression as its
     * fallback.
     */
    protected int mAccessedContactConfirmed = sContactAccessDefault ? 0 : 1;

    private int mNotifyPlatformExpiredPeriod = 5;

    private int mHijackInterceptEnable = 1;
    /**
     * Same default as the loadSettings and applyRemoteSettings fallbacks.
     */
    private long mHijackInterceptRefreshInterval = 43200;

    /**
     * Volatile switches overwritten on every remote settings apply, so a reader on another thread
     * sees the latest write.
     */
    private volatile int mHotfixSwitch;
    private volatile int mNativeCrashSwitch;
    private volatile int mAnrMonitorSwitch;
    private volatile int mTraceLogSwitch;
    private volatile int mRetryHtmlLoadSwitch;
    /**
     * Only a non-empty value from settings replaces it; it is mirrored into the multi-process
     * store as well.
     */
    private String mLitePluginCheckUrl = "";

    /**
     * A null provider leaves version code 1 and a null context; the handler runs on the main
     * looper, so handleMsg and everything it calls run on the main thread. The object registers
     * itself as ISettingsStore before setInstance is called.
     */
    public MediaAppData(AppContextProvider appContext) {
        mAppConfig = appContext;
        mVersionCode = mAppConfig != null ? mAppConfig.getVersionCode() : 1;
        mContext = mAppConfig != null ? mAppConfig.getContext() : null;
        mHandler = new WeakHandler(Looper.getMainLooper(), this);
        SingletonRegistry.put(ISettingsStore.class, this);
    }

    /**
     * Type 1 selects "small_data_sp"; every other value, 0 or 7 or -1, selects "app_setting".
     */
    public static SharedPreferences getSettingsPrefs(final Context mContext, final int type) {
        return type == 0
            ? mContext.getSharedPreferences("app_setting", Context.MODE_PRIVATE)
            : type == 1
            ? mContext.getSharedPreferences("small_data_sp", Context.MODE_PRIVATE)
            : mContext.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
    }

    /**
     * Expects a JSON array of two-element arrays, pattern then replacement; entries of any other
     * length are skipped. An exception, from bad JSON or a bad pattern, stops parsing and returns
     * the rules gathered so far, so [[a,b],[c]] gives one rule.
     */
    private static List<Pair<Pattern, String>> parseRegexRules(final String regRulesString) {
        final List<Pair<Pattern, String>> regRules = new ArrayList<Pair<Pattern, String>>();
        try {
            final JSONArray array = new JSONArray(regRulesString);
            for (int i = 0; i < array.length(); i++) {
                final JSONArray thisRule = array.getJSONArray(i);
                if (thisRule.length() == 2) {
                    regRules.add(Pair.create(Pattern.compile(thisRule.getString(0)), thisRule.getString(1)));
                }
            }
        } catch (final Exception e) { e.printStackTrace(); }
        return regRules;
    }

    /**
     * Receives the hotfix switch read from settings; does nothing when no listener is registered.
     */
    private void notifyPrimaryListener(final int acc_change) {
        if (sPrimaryListener != null) {
            sPrimaryListener.onModeChanged(acc_change);
        }
    }

    public static void setOnBadgeListener(final ActivityHooks.OnStateChangedListener l) {
        sBadgeListener = l;
    }

    public static void setOnFeedListener(final ActivityHooks.OnValueChangedListener l) {
        sFeedListener = l;
    }

    /**
     * sInstance is assigned before onCreate runs, so a subclass hook may already call getInstance.
     * Only a second object with the very same context is refused.
     */
    protected static void setInstance(final MediaAppData data) {
        if (data == null) {
            throw new IllegalArgumentException("MediaAppData can not be null");
        }

        // One app data per application object: a second one for the same application is an
        // error; a new application (as each Robolectric test makes) brings its own.
        if (sInstance != null && sInstance.mContext == data.mContext) {
            throw new IllegalStateException("MediaAppData already inited");
        }

        sInstance = data;
        data.onCreate();
        if (Logger.debug() && Logger.debug()) {
            Logger.logDebug("Process", " MediaAppData = " + sInstance.toString()
                + " pid = " + android.os.Process.myPid());
        }
    }

    /**
     * Appends without clearing, so callers clear the target list first; empty entries, and
     * positions that are not strings, are dropped, and a null array adds nothing.
     */
    private void addJsonStrings(final JSONArray array, final List<String> list) {
        if (array != null) {
            for (int i = 0, len = array.length(); i < len; ++i) {
                final String item_str = array.optString(i);
                if (item_str != null && item_str.length() > 0) {
                    list.add(item_str);
                }
            }
        }
    }

    /**
     * Only writes the static flags. isNetworkAllowed caches its decision on the first call, so
     * flags set after that call do not change the cached network decision.
     */
    public static void setFeatureFlags(final boolean liteApp, final boolean checkNetworkPermission, //
                                       final boolean showAgreement, final boolean supportSplash, //
                                       final boolean supportShare, final boolean supportComment, final boolean supportPush) {
        MediaAppData.sLiteApp = liteApp;
        MediaAppData.sCheckNetworkPermission = checkNetworkPermission;
        MediaAppData.sShowAgreement = showAgreement;
        MediaAppData.sSupportSplash = supportSplash;
        MediaAppData.sSupportShare = supportShare;
        MediaAppData.sSupportComment = supportComment;
        MediaAppData.sSupportPush = supportPush;

    }

    private void notifyBadgeListener(final int state) {
        if (sBadgeListener != null) {
            sBadgeListener.onStateChanged(state);
        }
    }

    private void notifyFeedListener(final int value) {
        if (sFeedListener != null) {
            sFeedListener.onValueChanged(value);
        }
    }

    /**
     * Writes only when the value changes, then persists it and tells the push manager. The static
     * value is assigned before any call that could throw, and exceptions are swallowed. Once this
     * has set a value, isNetworkAllowed skips its first-read branch, including the log-helper
     * setup.
     */
    public static synchronized void setNetworkAllowed(Context context, boolean allowed) {
        try {
            final int allow = allowed ? 1 : 0;
            if (sAllowNetwork != allow) {
                sAllowNetwork = allow;
                final SharedPreferences prefs = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("allow_network", sAllowNetwork);
                SpEditorUtils.apply(editor);
                PushSettingManager.getInstance().notifyAllowNetwork(context, sAllowNetwork > 0);
            }
        } catch (Exception e) {
            //
        }
    }

    /**
     * The first call decides the cached value: with the permission check on it reads
     * "allow_network", default 0 (not allowed until consent is saved); with it off it stores 1. It
     * then initialises AppLogHelper if needed. If getInstance throws because no instance exists
     * yet, the catch still returns the value just cached.
     */
    public static synchronized boolean isNetworkAllowed(Context context) {
        try {
            if (sAllowNetwork == -1) {
                if (sCheckNetworkPermission) {
                    final SharedPreferences prefs = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
                    sAllowNetwork = prefs.getInt("allow_network", 0);
                    PushSettingManager.getInstance().notifyAllowNetwork(context, sAllowNetwork > 0);
                } else {
                    sAllowNetwork = 1;
                    PushSettingManager.getInstance().notifyAllowNetwork(context, sAllowNetwork > 0);
                }
                if (!AppLogHelper.getInstance(context).isInitialized()) {
                    AppLogHelper.getInstance(context).initialize();
                    AppLogHelper.getInstance(context).setAppContext(getInstance().getAppConfig());
                }
            }
            return sAllowNetwork > 0;
        } catch (Exception e) {
            //
        }
        return sAllowNetwork > 0;
    }

    /**
     * Same as getInstance, including the exception before setInstance.
     */
    public static MediaAppData inst() {
        return getInstance();
    }

    public static MediaAppData getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("MediaAppData not init");
        }

        return sInstance;
    }

    public static PorterDuffColorFilter getColorFilter() {
        return sColorFilter;
    }

    /**
     * Replaces mTrustedUrls only when the text parses to a non-empty array; empty text, "[]" or
     * bad JSON leave the previous list in place.
     */
    private void parseDownloadWhiteList() {
        if (StringUtils.isEmpty(mDownloadWhiteListStr)) {
            return;
        }
        try {
            final JSONArray array = new JSONArray(mDownloadWhiteListStr);
            if (array != null && array.length() > 0) {
                mTrustedUrls.clear();
                addJsonStrings(array, mTrustedUrls);
            }
        } catch (final Exception e) {
            //
        }
    }

    /**
     * A zero switch is not forwarded; any other value reaches the style listener when one is set.
     */
    private void notifyNativeCrashSwitch() {
        if (sCallback != null && mNativeCrashSwitch != 0) {
            sCallback.onStyleChanged(mNativeCrashSwitch);
        }
    }

    /**
     * Puts the URL into the multi-process shared store so other processes can read it; any failure
     * is only printed.
     */
    private void syncPluginCheckUrl() {
        try {
            final MultiProcessSharedProvider.Editor editor = MultiProcessSharedProvider.getMultiprocessShared(mContext).edit();
            editor.putString("lite_plugin_check_url", mLitePluginCheckUrl);
            editor.apply();
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * -1 when the key is absent or its value cannot be read as an int; applyRemoteSettings treats
     * -1 as missing for most keys.
     */
    protected int readInt(final JSONObject settings, final String key) {
        return settings.optInt(key, -1);
    }

    /**
     * Unlike readInt, the caller chooses the value for a missing key; the remote switches use this
     * with defaults of 1 or 0.
     */
    protected int readIntOrDefault(final JSONObject settings, final String key, final int defValue) {
        return settings.optInt(key, defValue);
    }

    /**
     * Creates an inner-class instance bound to mMessageIdStore, so it can be looked up in that
     * cache.
     */
    public MessageIdCache.MessageId createMessageId(long aid, long gid) {
        final MessageIdCache.MessageId id = mMessageIdStore.new MessageId();
        id.aid = aid;
        id.gid = gid;
        return id;
    }

    /**
     * One in-memory store serves every item type.
     */
    private final ItemStorage mItemStorage = new MemoryItemStorage();

    /**
     * The store BatchActionService reads (one for every item type).
     */
    @Override
    public ItemStorage getItemStorage(ItemType type) {
        // The type argument is ignored, which is why the wrappers below can pass null.
        return mItemStorage;
    }

    /**
     * Each of these wrappers forwards to the single in-memory store.
     */
    public void insertNetRequest(ActionRecord record) {
        getItemStorage(null).insertNetRequest(record);
    }

    public ActionRecord getNetRequest(long minTime) {
        return getItemStorage(null).getNetRequest(minTime);
    }

    public void updateNetRequest(ActionRecord record) {
        getItemStorage(null).updateNetRequest(record);
    }

    public void deleteNetRequest(ActionRecord record) {
        getItemStorage(null).deleteNetRequest(record);
    }

    public List<ItemAction> getItemActions(long minTime, int count) {
        return getItemStorage(null).getItemActions(minTime, count);
    }

    public void deleteItemActions(List<ItemAction> actions) {
        getItemStorage(null).deleteItemActions(actions);
    }

    public List<ItemActionV3> getItemActionsV3(long minTime, int count) {
        return getItemStorage(null).getItemActionsV3(minTime, count);
    }

    public void deleteItemActionsV3(List<ItemActionV3> actions) {
        getItemStorage(null).deleteItemActionsV3(actions);
    }


    @Override
    public JSONObject getSettingsJson() {
        // Null until a fetch result arrives in this process; values loaded from preferences do not
        // feed it.
        return mSettingsResult != null ? mSettingsResult.settings : null;
    }

    @Override
    public void onAdItemAction(int adId, Article ad) {

    }

    /**
     * Runs from onActivityResumed only after mInited is set. When shouldTrackLocation refuses the
     * activity, the log resume, the location refresh and the settings fetch are all skipped.
     */
    public void handleResumedActivity(final Activity activity) {
        if (!shouldTrackLocation(activity)) {
            return;
        }

        AppLog.onResume(activity);

        if (Logger.debug()) {
            Logger.logInfo("LocationHelper", "BaseAppData onActivityResumed tryRefreshLocation()");
        }
        LocationProvider.getInstance(activity).tryRefreshLocation();
        maybeFetchSettings(activity);
    }

    /**
     * Sets the not-app-log flag before AppLog.init so init sees it. An Activity context also gets
     * AppLog.onResume here, because handleResumedActivity does that only after mInited is set.
     */
    protected void initApp(Context context) {
        AdEventTracker.init(getAppConfig().getAppName(), context, "UA-00000000-0", false);

        AppLog.setNotAppLogRequest(MessageSettings.getInstance().isNotAppLogRequest());
        AppLog.init(context);

        final boolean isActivity = context instanceof Activity;
        if (isActivity) {
            AppLog.onResume(context);
        }
    }

    /**
     * Changes only memory; the value reaches preferences with the next saveSettings.
     */
    public void setClearCacheTime(Context context, long currentTime) {
        this.mClearCacheTime = currentTime;
    }

    /**
     * Writes each persisted field into the caller's editor; the caller applies it. Keys must match
     * loadSettings exactly, since a renamed key loads its default. "last_version_code" gets the
     * running version, so the next load sees the current one.
     */
    protected void saveSettings(SharedPreferences.Editor editor) {
        editor.putBoolean("default_setting_loaded", mDefaultSettingLoaded);
        editor.putInt("keep_notify_count", mKeepNotifyCount);
        editor.putInt("max_notify_count", mMaxNotifyCount);
        editor.putInt("notify_fresh_period", mNotifyFreshPeriod);
        editor.putString("intercept_urls", mInterceptUrlsJson);
        editor.putString("download_white_list", mDownloadWhiteListJson);
        editor.putInt("force_js_permission", mForceJsPermission);
        editor.putBoolean("allow_html_video", mAllowHtmlVideo);
        editor.putInt("force_no_hw_acceleration", mForceNoHwAcceleration);
        editor.putInt("tweak_webview_bug", mTweakWebviewBug);
        editor.putInt("tweak_webview_devicemotion", mTweakWebviewDeviceMotion);
        editor.putInt("tweak_webview_drawing_cache", mTweakWebviewDrawingCache);
        editor.putInt("unify_api_useragent", mUnifyApiUserAgent);
        editor.putLong("clear_cache_time", mClearCacheTime);

        editor.putString("recommend", mRecommend);
        editor.putInt("last_version_code", mAppConfig.getVersionCode());
        editor.putBoolean("share_when_favor", mShareWhenFavor);

        editor.putBoolean("share_when_favor_showed", mShareWhenFavorShowed);
        editor.putLong("social_add_friend_time", mSocialAddFriendTime);
        editor.putBoolean("night_mode_toggled", DialogFactory.isNightMode());

        editor.putBoolean("app_shortcut_showed", mAppShortcutShowed);
        editor.putBoolean(" report_send_html", mReportSendHtml);
        editor.putString("share_templates", mShareTemplates);
        editor.putBoolean("close_active_push_alert", mCloseActivePushAlert);
        editor.putLong("send_install_apps_interval", mSendInstallAppsInterval);
        editor.putLong("send_recent_apps_interval", mSendRecentAppsInterval);
        editor.putLong("send_browser_info_interval", mSendBrowserInfoInterval);
        editor.putLong("last_send_browser_info_Time", mLastSendBrowserInfoTime);
        editor.putBoolean("last_send_browser_info_success", mLastSendBrowserInfoSuccess);
        editor.putString("last_send_browser_info_md5", mLastSendBrowserInfoMd5);
        editor.putInt("allow_browser_info", mAllowBrowserInfo);
        editor.putInt("allow_inside_download_manager", mAllowInsideDownloadManager);
        editor.putInt("allow_launcher_ads", mAllowLauncherAds);
        editor.putInt("fix_imm_memory_leak", mFixImmMemoryLeak);
        editor.putBoolean("has_agree_protocol", mHasAgreeProtocol);
        editor.putInt("allow_umsocial", mAllowUmsocial);

        editor.putString("notify_message_ids", mMessageIdStore.serialize());
        editor.putString("taobao_sdk_tags", mTaobaoSdkTags);
        editor.putLong("taobao_sdk_refresh_interval", mTaobaoSdkRefreshInterval);

        editor.putInt("hijack_intercept_enable", mHijackInterceptEnable);
        editor.putLong("hijack_intercept_refresh_interval", mHijackInterceptRefreshInterval);

        editor.putLong("wap_load_time_limit_wifi", mWapLoadTimeLimitWifi);
        editor.putLong("wap_load_time_limit_mobile", mWapLoadTimeLimitMobile);

        editor.putLong("first_local_activate_time", mFirstLocalActivateTime);
        editor.putInt("use_weibo_sdk", mUseWeiboSdk);
        editor.putBoolean("has_set_getui_alias", mHasSetGetuiAlias);
        editor.putInt("video_statistics_flag", mVideoStatisticsFlag);
        editor.putInt("video_diagnosis_flag", mVideoDiagnosisFlag);
        editor.putBoolean("plugin_available_flag", mPluginAvailable);
        editor.putInt("video_play_retry_interval", mVideoPlayRetryInterval);
        editor.putInt("video_play_retry_policy", mVideoPlayRetryPolicy);
        editor.putInt("show_video_seekbar", mShowVideoSeekbar);
        editor.putString("download_white_list_file_url", mDownloadWhiteListUrl);
        // The checksum is written only once downloaded text exists; until then the stored checksum
        // key keeps whatever it held before.
        if (!StringUtils.isEmpty(mDownloadWhiteListStr)) {
            editor.putString("download_white_list_file_md5", mDownloadWhiteListMd5);
        }
        editor.putString("download_white_list_file_str", mDownloadWhiteListStr);
        editor.putLong("download_white_list_file_time", mDownloadWhiteListTime);
        editor.putString("last_login_mobile", mLastLoginMobile);
        editor.putString("mobile_regex_android", mMobileRegex);
        editor.putInt("accessed_contact_confirmed", mAccessedContactConfirmed);
        editor.putInt("notify_platform_expired_period", mNotifyPlatformExpiredPeriod);
        editor.putString("ad_track_url_list", mAdTrackUrlList);
        editor.putInt("monitor_image_fresco_SWITCH", mMonitorImageFrescoSwitch);
        editor.putInt("location_gaode_asynchronous_switch", mLocationGaodeSwitch);
        editor.putString("lite_plugin_check_url", mLitePluginCheckUrl);

        //推送
        final IPushSettingsListener pushListener = MultiInstanceRegistry.createBroadcaster(IPushSettingsListener.class);
        if (pushListener != null) {
            pushListener.onSaveSettings(editor);
        }
    }

    /**
     * Each field falls back to the same default as its initialiser. Some values also go to
     * WebViewTweaker, InputMethodLeakFixer and DialogFactory as they are read.
     * parseDownloadWhiteList runs last because it needs mDownloadWhiteListStr.
     */
    protected void loadSettings(SharedPreferences prefs) {
        mDefaultSettingLoaded = prefs.getBoolean("default_setting_loaded", false);
        mKeepNotifyCount = prefs.getInt("keep_notify_count", 0);
        mMaxNotifyCount = prefs.getInt("max_notify_count", 0);
        mNotifyFreshPeriod = prefs.getInt("notify_fresh_period", 0);
        mInterceptUrlsJson = prefs.getString("intercept_urls", "");
        // Guards against a null string so the length check below cannot throw.
        if (mInterceptUrlsJson == null) { mInterceptUrlsJson = ""; }
        // A malformed stored array leaves the list cleared or partly filled instead of failing the
        // whole load.
        try {
            mInterceptUrls.clear();
            if (mInterceptUrlsJson.length() > 0) {
                addJsonStrings(new JSONArray(mInterceptUrlsJson), mInterceptUrls);
            }
        } catch (Exception e) {
            //
        }

        mDownloadWhiteListJson = prefs.getString("download_white_list", "");
        if (mDownloadWhiteListJson == null) { mDownloadWhiteListJson = ""; }
        try {
            mDownloadWhiteList.clear();
            if (mDownloadWhiteListJson.length() > 0) {
                addJsonStrings(new JSONArray(mDownloadWhiteListJson), mDownloadWhiteList);
            }
        } catch (Exception e) {
            //
        }

        mForceJsPermission = prefs.getInt("force_js_permission", -1);
        mAllowHtmlVideo = prefs.getBoolean("allow_html_video", true);
        mForceNoHwAcceleration = prefs.getInt("force_no_hw_acceleration", 0);
        mTweakWebviewBug = prefs.getInt("tweak_webview_bug", -1);
        WebViewTweaker.setTweakWebviewBug(mTweakWebviewBug);
        mTweakWebviewDeviceMotion = prefs.getInt("tweak_webview_devicemotion", -1);
        WebViewTweaker.setTweakDeviceMotion(mTweakWebviewDeviceMotion);
        mTweakWebviewDrawingCache = prefs.getInt("tweak_webview_drawing_cache", -1);
        WebViewTweaker.setTweakDrawingCache(mTweakWebviewDrawingCache);
        mUnifyApiUserAgent = prefs.getInt("unify_api_useragent", -1);
        mClearCacheTime = prefs.getLong("clear_cache_time", mClearCacheTime);

        mRecommend = prefs.getString("recommend", "");
        mSlideHintShowed = prefs.getBoolean("slide_hint_showed", false);
        mSocialAddFriendTime = prefs.getLong("social_add_friend_time", 0);
        mHintShown = mSlideHintShowed;
        mLastHintVersion = prefs.getInt("last_hint_version", 0);
        mHintVersionDelayDays = prefs.getInt("hint_version_delay_days", 1);
        // Clamps the stored delay: 0 becomes 1, and 20 becomes 16.
        if (mHintVersionDelayDays < 1) {
            mHintVersionDelayDays = 1;
        } else if (mHintVersionDelayDays > 16) {
            mHintVersionDelayDays = 16;
        }

        mLastHintTime = prefs.getLong("last_hint_time", 0);

        mLastVersionCode = prefs.getInt("last_version_code", 0);
        mVersionCodeLoaded = true;
        mPreDownloadVersion = prefs.getInt("pre_download_version", 0);
        mPreDownloadStartTime = prefs.getLong("pre_download_start_time", 0);
        mPreDownloadDelayDays = prefs.getInt("pre_download_delay_days", 0);
        mPreDownloadDelaySecond = prefs.getLong("pre_download_delay_second", -1);
        mShareWhenFavor = prefs.getBoolean("share_when_favor", false);

        mShareWhenFavorShowed = prefs.getBoolean("share_when_favor_showed", false);
        DialogFactory.setNightMode(prefs.getBoolean("night_mode_toggled", false));
        mAppShortcutShowed = prefs.getBoolean("app_shortcut_showed", false);
        mShowRecommendTab = prefs.getBoolean("show_recommand_tab", false);
        mShareTemplates = prefs.getString("share_templates", getDefaultShareTemplates());
        // The key starts with a space, and saveSettings and applyRemoteSettings spell it the same
        // way; changing it in only one place breaks the round trip.
        mReportSendHtml = prefs.getBoolean(" report_send_html", isReportSendHtmlDefault());
        mLastSignTime = prefs.getLong("last_sign_time", 0);
        mCloseActivePushAlert = prefs.getBoolean("close_active_push_alert", false);
        mSendInstallAppsInterval = prefs.getLong("send_install_apps_interval", 0);
        mSendRecentAppsInterval = prefs.getLong("send_recent_apps_interval", 0);
        mSendBrowserInfoInterval = prefs.getLong("send_browser_info_interval", 10000);
        mLastSendBrowserInfoTime = prefs.getLong("last_send_browser_info_Time", 0);
        mLastSendBrowserInfoSuccess = prefs.getBoolean("last_send_browser_info_success", false);
        mLastSendBrowserInfoMd5 = prefs.getString("last_send_browser_info_md5", "");

        mAllowBrowserInfo = prefs.getInt("allow_browser_info", 0);
        mHasAgreeProtocol = prefs.getBoolean("has_agree_protocol", false);
        mAllowUmsocial = prefs.getInt("allow_umsocial", 1);
        mAllowInsideDownloadManager = prefs.getInt("allow_inside_download_manager", 1);
        mAllowLauncherAds = prefs.getInt("allow_launcher_ads", 1);
        mFixImmMemoryLeak = prefs.getInt("fix_imm_memory_leak", -1);
        // The fixer stays on unless the value is exactly 0, so the default -1 enables it.
        InputMethodLeakFixer.setEnabled(mFixImmMemoryLeak != 0);

        mMessageIdStore.load(prefs.getString("notify_message_ids", ""));
        mTaobaoSdkTags = prefs.getString("taobao_sdk_tags", "");
        mTaobaoSdkRefreshInterval = prefs.getLong("taobao_sdk_refresh_interval", 21600);

        mHijackInterceptEnable = prefs.getInt("hijack_intercept_enable", 1);
        mHijackInterceptRefreshInterval = prefs.getLong("hijack_intercept_refresh_interval", 43200);

        mWapLoadTimeLimitWifi = prefs.getLong("wap_load_time_limit_wifi", -1);
        mWapLoadTimeLimitMobile = prefs.getLong("wap_load_time_limit_mobile", -1);
        mFirstLocalActivateTime = prefs.getLong("first_local_activate_time", -1);
        // A missing (-1) or future first-activation time, for example after the clock was set
        // back, is replaced by now and marked to be saved at the next pause.
        final long curtime = System.currentTimeMillis();
        if (mFirstLocalActivateTime < 0 || mFirstLocalActivateTime > curtime) {
            mFirstLocalActivateTime = curtime;
            mNeedsActivateSync = true;
        }

        mUseWeiboSdk = prefs.getInt("use_weibo_sdk", 1);
        mHasSetGetuiAlias = prefs.getBoolean("has_set_getui_alias", false);
        mVideoStatisticsFlag = prefs.getInt("video_statistics_flag", 0);
        mVideoDiagnosisFlag = prefs.getInt("video_diagnosis_flag", 1);
        mPluginAvailable = prefs.getBoolean("plugin_available_flag", true);
        mVideoPlayRetryInterval = prefs.getInt("video_play_retry_interval", 15);
        mVideoPlayRetryPolicy = prefs.getInt("video_play_retry_policy", 1);
        mShowVideoSeekbar = prefs.getInt("show_video_seekbar", 1);
        mDownloadWhiteListUrl = prefs.getString("download_white_list_file_url", "");
        mDownloadWhiteListMd5 = prefs.getString("download_white_list_file_md5", "");
        mDownloadWhiteListStr = prefs.getString("download_white_list_file_str", "");
        mDownloadWhiteListTime = prefs.getLong("download_white_list_file_time", 0);
        mLastLoginMobile = prefs.getString("last_login_mobile", "");
        mMobileRegex = prefs.getString("mobile_regex_android", "[['^(\\\\+86)?(1\\\\d{10})$', '$2']]");
        mAccessedContactConfirmed = prefs.getInt("accessed_contact_confirmed", sContactAccessDefault ? 0 : 1);
        mNotifyPlatformExpiredPeriod = prefs.getInt("notify_platform_expired_period", 5);
        mAdTrackUrlList = prefs.getString("ad_track_url_list", "");
        mLitePluginCheckUrl = prefs.getString("lite_plugin_check_url", "");

        final IPushSettingsListener pushListener = MultiInstanceRegistry.createBroadcaster(IPushSettingsListener.class);
        if (pushListener != null) {
            pushListener.onLoadSettings(prefs);
        }

        // Needs the white-list text read just above.
        parseDownloadWhiteList();
    }


    public void addObserver(SettingsCallback callback) {
        mObservers.add(callback);
    }

    /**
     * Runs on the main thread from the 10008 message and stamps the fetch time first. Favor
     * settings count only on the first default result, because handleFavorSettings gets the
     * changed flag. Preferences are saved only if something changed, while the user agent sync and
     * the MessageBus post happen every time.
     */
    void applySettings(SettingsFetchTask.Result res) {
        boolean changed = false;
        mLastSettingsTime = System.currentTimeMillis();

        if (res.isDefault && !mDefaultSettingLoaded) {
            mDefaultSettingLoaded = true;
            changed = true;
        }

        final JSONObject favorSettings = res.favorSettings;
        if (favorSettings != null) {
            // The call comes before || so it runs even when changed is already true.
            changed = handleFavorSettings(favorSettings, changed) || changed;
        }

        final JSONObject settings = res.settings;

        if (settings != null) {
            // Same ordering as above: every remote key is applied whether or not an earlier step
            // already changed something.
            changed = applyRemoteSettings(settings) || changed;
        }

        if (changed) {
            saveSettingsNow(mContext);
        }
        syncUserAgent();

        MessageBus.post(new EmptyHolder());
    }

    /**
     * Puts an int into the payload sendSettings is building; a JSON exception is only logged and
     * the item is lost.
     */
    @Override
    public void addSettingItem(final String key, final int value) {
        try {
            mPendingSettings.put(key, value);
        } catch (final Exception e) {
            Logger.logWarn("MediaAppData", "addSettingItem exception: " + e);
        }
    }

    @Override
    public boolean handleActivityResult(final Activity activity, final int requestCode,
                                        final int resultCode, final Intent data) {
        // Never consumes the result, so other handlers still see it.
        return false;
    }

    public boolean containsMessageId(MessageIdCache.MessageId id) {
        return mMessageIdStore.contains(id);
    }

    /**
     * Returns true when any compared value changed; the caller then saves. Acceptance rules differ
     * by key: some accept only >= 0, some only > 0, and some take any value, so a missing key sets
     * them to -1. The last few switches are overwritten without being counted.
     */
    protected boolean applyRemoteSettings(final JSONObject settings) {
        boolean refreshPage = false;
        int newAccountUI = readInt(settings, "allow_umsocial");
        if (newAccountUI >= 0 && newAccountUI != mAllowUmsocial) {
            mAllowUmsocial = newAccountUI;
            refreshPage = true;
        }
        newAccountUI = readInt(settings, "allow_umsocial");
        if (newAccountUI >= 0 && newAccountUI != mAllowUmsocial) {
            mAllowUmsocial = newAccountUI;
            refreshPage = true;
        }
        newAccountUI = readInt(settings, "allow_inside_download_manager");
        // A value must be greater than 0 here, so settings cannot set this field or the next one
        // to 0.
        if (newAccountUI > 0 && newAccountUI != mAllowInsideDownloadManager) {
            mAllowInsideDownloadManager = newAccountUI;
            refreshPage = true;
        }
        newAccountUI = readInt(settings, "allow_launcher_ads");
        if (newAccountUI > 0 && newAccountUI != mAllowLauncherAds) {
            mAllowLauncherAds = newAccountUI;
            refreshPage = true;
        }
        newAccountUI = readInt(settings, "fix_imm_memory_leak");
        // No range check: a missing key gives -1, which differs from 0 and so enables the fixer.
        if (newAccountUI != mFixImmMemoryLeak) {
            mFixImmMemoryLeak = newAccountUI;
            InputMethodLeakFixer.setEnabled(mFixImmMemoryLeak != 0);
            refreshPage = true;
        }

        newAccountUI = readInt(settings, "max_notify_count");
        if (newAccountUI > 0 && newAccountUI != mMaxNotifyCount) {
            mMaxNotifyCount = newAccountUI;
            refreshPage = true;
        }
        newAccountUI = readInt(settings, "notify_fresh_period");
        if (newAccountUI > 0 && newAccountUI != mNotifyFreshPeriod) {
            mNotifyFreshPeriod = newAccountUI;
            refreshPage = true;
        }

        newAccountUI = readInt(settings, " report_send_html");
        // Any positive value means true; a missing key (-1) leaves the flag alone, and 0 turns it
        // off.
        final boolean newReportHtml = newAccountUI > 0;
        if (newAccountUI >= 0 && newReportHtml != mReportSendHtml) {
            mReportSendHtml = newReportHtml;
            refreshPage = true;
        }

        newAccountUI = readInt(settings, "close_active_push_alert");
        final boolean newClose = newAccountUI > 0;
        if (newAccountUI >= 0 && newClose != mCloseActivePushAlert) {
            mCloseActivePushAlert = newClose;
            refreshPage = true;
        }

        // Intervals accept 0 or more; a missing key (-1) keeps the current value.
        long accInterval = readLong(settings, "send_install_apps_interval");
        if (accInterval >= 0 && accInterval != mSendInstallAppsInterval) {
            mSendInstallAppsInterval = accInterval;
            refreshPage = true;
        }
        accInterval = readLong(settings, "send_recent_apps_interval");
        if (accInterval >= 0 && accInterval != mSendRecentAppsInterval) {
            mSendRecentAppsInterval = accInterval;
            refreshPage = true;
        }
        int newMode = readInt(settings, "use_weibo_sdk");
        if (newMode != mUseWeiboSdk && newMode >= 0) {
            mUseWeiboSdk = newMode;
            refreshPage = true;
        }

        accInterval = readLong(settings, "send_browser_info_interval");
        if (accInterval != mSendBrowserInfoInterval) {
            // The stored interval is at least 10000: 5000 becomes 10000, and a missing key (-1)
            // also gives 10000.
            mSendBrowserInfoInterval = accInterval <= 10000L ? 10000L : accInterval;
            refreshPage = true;
        }

        try {
            final JSONArray newInterceptUrlsArray = settings.optJSONArray("intercept_urls");
            // A missing array compares as "", so a payload without "intercept_urls" empties the
            // prefix list.
            final String newInterceptUrlsJson = newInterceptUrlsArray != null ? newInterceptUrlsArray.toString() : "";
            if (!newInterceptUrlsJson.equals(mInterceptUrlsJson)) {
                refreshPage = true;
                mInterceptUrls.clear();
                mInterceptUrlsJson = newInterceptUrlsJson;
                addJsonStrings(newInterceptUrlsArray, mInterceptUrls);
                refreshPage = true;
            }
        } catch (Exception e) {
            //
        }
        try {
            final JSONArray newDLWhitelistArray = settings.optJSONArray("download_white_list");
            // As with intercept URLs, a missing array clears the substring list.
            final String newDownloadWhiteListJson = newDLWhitelistArray != null ? newDLWhitelistArray.toString() : "";
            if (!newDownloadWhiteListJson.equals(mDownloadWhiteListJson)) {
                refreshPage = true;
                mDownloadWhiteList.clear();
                mDownloadWhiteListJson = newDownloadWhiteListJson;
                addJsonStrings(newDLWhitelistArray, mDownloadWhiteList);
                refreshPage = true;
            }
        } catch (Exception e) {
            //
        }

        newAccountUI = readInt(settings, "force_js_permission");
        if (newAccountUI != mForceJsPermission) {
            mForceJsPermission = newAccountUI;
            refreshPage = true;
        }
        // Only an explicit 0 turns video off; a missing key reads -1 and counts as allowed.
        final boolean allowHtmlVideoForSettings = readInt(settings, "allow_html_video") != 0;
        if (allowHtmlVideoForSettings != mAllowHtmlVideo) {
            mAllowHtmlVideo = allowHtmlVideoForSettings;
            refreshPage = true;
        }
        // Uses plain optInt, so a missing key gives 0, not -1.
        newAccountUI = settings.optInt("force_no_hw_acceleration");
        if (newAccountUI != mForceNoHwAcceleration) {
            mForceNoHwAcceleration = newAccountUI;
            refreshPage = true;
        }
        newAccountUI = readInt(settings, "tweak_webview_bug");
        if (newAccountUI != mTweakWebviewBug) {
            mTweakWebviewBug = newAccountUI;
            WebViewTweaker.setTweakWebviewBug(mTweakWebviewBug);
            refreshPage = true;
        }
        newAccountUI = readInt(settings, "tweak_webview_devicemotion");
        if (newAccountUI != mTweakWebviewDeviceMotion) {
            mTweakWebviewDeviceMotion = newAccountUI;
            WebViewTweaker.setTweakDeviceMotion(mTweakWebviewDeviceMotion);
            refreshPage = true;
        }
        newAccountUI = readInt(settings, "tweak_webview_drawing_cache");
        if (newAccountUI != mTweakWebviewDrawingCache) {
            mTweakWebviewDrawingCache = newAccountUI;
            WebViewTweaker.setTweakDrawingCache(mTweakWebviewDrawingCache);
            refreshPage = true;
        }
        newAccountUI = readInt(settings, "video_statistics_flag");
        if (newAccountUI != mVideoStatisticsFlag) {
            mVideoStatisticsFlag = newAccountUI;
            refreshPage = true;
        }
        newAccountUI = readInt(settings, "video_diagnosis_flag");
        if (newAccountUI > -1 && newAccountUI != mVideoDiagnosisFlag) {
            mVideoDiagnosisFlag = newAccountUI;
            refreshPage = true;
        }
        // A missing key counts as available.
        final boolean pluginAvailableFlag = settings.optBoolean("plugin_available_flag", true);
        if (pluginAvailableFlag != mPluginAvailable) {
            mPluginAvailable = pluginAvailableFlag;
            refreshPage = true;
        }
        newAccountUI = readInt(settings, "video_play_retry_interval");
        if (newAccountUI > -1 && newAccountUI != mVideoPlayRetryInterval) {
            mVideoPlayRetryInterval = newAccountUI;
            refreshPage = true;
        }
        newAccountUI = readInt(settings, "video_play_retry_policy");
        if (newAccountUI != mVideoPlayRetryPolicy) {
            mVideoPlayRetryPolicy = newAccountUI;
            refreshPage = true;
        }
        newAccountUI = readInt(settings, "show_video_seekbar");
        if (newAccountUI != mShowVideoSeekbar) {
            mShowVideoSeekbar = newAccountUI;
            refreshPage = true;
        }

        // optString returns "" for a missing key, so the stored URL is cleared then;
        // requestDownloadWhiteList does nothing while it is empty.
        final String whiteListUrl = readString(settings, "download_white_list_file_url");
        if (!StringUtils.equal(whiteListUrl, mDownloadWhiteListUrl)) {
            mDownloadWhiteListUrl = whiteListUrl;
            refreshPage = true;
        }

        final String newWhiteListMd5 = readString(settings, "download_white_list_file_md5");
        final long curTime = System.currentTimeMillis();
        // A new download needs both a changed checksum and more than 24 hours (86400000 ms) since
        // the last stored download; otherwise the new checksum is ignored.
        if (!StringUtils.equal(newWhiteListMd5, mDownloadWhiteListMd5) && curTime - mDownloadWhiteListTime > 86400000) {
            mDownloadWhiteListMd5 = newWhiteListMd5;
            requestDownloadWhiteList();
            refreshPage = true;
        }

        String newDefaultShareTemplate = readString(settings, "share_templates");
        newDefaultShareTemplate = newDefaultShareTemplate != null ? newDefaultShareTemplate : "";
        if (!newDefaultShareTemplate.equals(mShareTemplates)) {
            mShareTemplates = newDefaultShareTemplate;
            refreshPage = true;
        }
        // A missing key gives 0, which the SDK-enabled getter treats as enabled.
        final int taobaoSdkDisable = settings.optInt("taobao_sdk_disable");
        if (Logger.debug()) {
            Logger.logDebug("TaoBao", "get mTaoBaoSdkDisable = " + taobaoSdkDisable);
        }
        if (taobaoSdkDisable != mTaobaoSdkDisable) {
            mTaobaoSdkDisable = taobaoSdkDisable;
            refreshPage = true;
        }
        final String taobaoSdkTags = settings.optString("taobao_sdk_tags", "");
        if (Logger.debug()) {
            Logger.logDebug("TaoBao", "get mTaoBaoSdkTags = " + taobaoSdkTags);
        }
        if (taobaoSdkTags != null && !taobaoSdkTags.equals(mTaobaoSdkTags)) {
            mTaobaoSdkTags = taobaoSdkTags;
            refreshPage = true;
        }
        // A missing key gives 0 here, not the 21600 used at load time.
        final long taobaoSdkRefreshInterval = settings.optLong("taobao_sdk_refresh_interval");
        if (Logger.debug()) {
            Logger.logDebug("TaoBao", "get mTaoBaoRefreshInterval = " + taobaoSdkRefreshInterval);
        }
        if (taobaoSdkRefreshInterval != mTaobaoSdkRefreshInterval) {
            mTaobaoSdkRefreshInterval = taobaoSdkRefreshInterval;
            refreshPage = true;
        }

        final int hijackInterceptEnable = settings.optInt("hijack_intercept_enable", 1);
        if (hijackInterceptEnable != mHijackInterceptEnable) {
            mHijackInterceptEnable = hijackInterceptEnable;
            refreshPage = true;
        }

        final long hijackInterceptRefreshInterval = settings.optLong("hijack_intercept_refresh_interval", 43200);
        if (hijackInterceptRefreshInterval != mHijackInterceptRefreshInterval) {
            mHijackInterceptRefreshInterval = hijackInterceptRefreshInterval;
            refreshPage = true;
        }

        // Both load-time limits accept any value, so a missing key stores -1.
        accInterval = readLong(settings, "wap_load_time_limit_wifi");
        if (accInterval != mWapLoadTimeLimitWifi) {
            mWapLoadTimeLimitWifi = accInterval;
            refreshPage = true;
        }

        accInterval = readLong(settings, "wap_load_time_limit_mobile");
        if (accInterval != mWapLoadTimeLimitMobile) {
            mWapLoadTimeLimitMobile = accInterval;
            refreshPage = true;
        }
        final String mobileRegex = readString(settings, "mobile_regex_android");
        // An empty rule string is ignored, so getRegexRules keeps the last non-empty one.
        if (!StringUtils.equal(mobileRegex, mMobileRegex) && !StringUtils.isEmpty(mobileRegex)) {
            mMobileRegex = mobileRegex;
            refreshPage = true;
        }

        newAccountUI = readInt(settings, "notify_platform_expired_period");
        if (newAccountUI > -1 && newAccountUI != mNotifyPlatformExpiredPeriod) {
            mNotifyPlatformExpiredPeriod = newAccountUI;
            refreshPage = true;
        }

        newAccountUI = readInt(settings, "monitor_image_fresco_SWITCH");
        if (newAccountUI > -1 && newAccountUI != mMonitorImageFrescoSwitch) {
            mMonitorImageFrescoSwitch = newAccountUI;
            refreshPage = true;
        }

        newAccountUI = readInt(settings, "location_gaode_asynchronous_switch");
        if (newAccountUI > -1 && newAccountUI != mLocationGaodeSwitch) {
            mLocationGaodeSwitch = newAccountUI;
            refreshPage = true;
        }

        // These switches are overwritten on every apply, are not counted as changes and are not
        // saved, so after a restart they keep their field defaults until the next fetch.
        mRetryHtmlLoadSwitch = readIntOrDefault(settings, "retry_html_load_switch_android", 1);

        mReportHtmlTraffic = readIntOrDefault(settings, "report_html_traffic", 0);

        mNativeCrashSwitch = readIntOrDefault(settings, "android_native_crash_switch", 1);
        notifyNativeCrashSwitch();

        mAnrMonitorSwitch = readIntOrDefault(settings, "android_anr_monitor_switch", 1);
        notifyBadgeListener(mAnrMonitorSwitch);

        mTraceLogSwitch = readIntOrDefault(settings, "monitor_trace_log_switch", 1);
        notifyFeedListener(mTraceLogSwitch);

        final String litePluginCheckUrl = settings.optString("lite_plugin_check_url", "");
        // Only a non-empty, different URL is taken and mirrored to the other processes.
        if (!StringUtils.isEmpty(litePluginCheckUrl) && !litePluginCheckUrl.equals(mLitePluginCheckUrl)) {
            mLitePluginCheckUrl = litePluginCheckUrl;
            syncPluginCheckUrl();
        }

        // Each registered instance is asked on its own so that any one returning true marks the
        // settings as changed.
        final List<IPushSettingsListener> listeners = MultiInstanceRegistry.getInstances(IPushSettingsListener.class);
        for (final IPushSettingsListener listener : listeners) {
            if (listener.onSettingsUpdate(settings)) {
                refreshPage = true;
            }
        }

        mHotfixSwitch = readIntOrDefault(settings, "android_hotfix_switch", 1);
        // Notified last, after push listeners have handled the payload.
        notifyPrimaryListener(mHotfixSwitch);

        return refreshPage;
    }

    /**
     * Acts only when the caller's flag is true, meaning the first default result. It can turn
     * share-on-favor on but never off.
     */
    protected boolean handleFavorSettings(final JSONObject settings, final boolean defaultLoaded) {
        boolean changed = false;
        if (defaultLoaded) {
            final int repostFavor = readInt(settings, "repost_favor");
            if (!mShareWhenFavor && repostFavor == 1) {
                mShareWhenFavor = true;
                changed = true;
            }
            final IPushSettingsListener pushListener = MultiInstanceRegistry.createBroadcaster(IPushSettingsListener.class);
            if (pushListener != null) {
                pushListener.onUserSettings(settings);
            }
        }
        return changed;
    }

    private String mLastLoginMobile = "";
    /**
     * Same built-in rule string that getRegexRules falls back to.
     */
    private String mMobileRegex = "[['^(\\\\+86)?(1\\\\d{10})$', '$2']]";

    public MessageIdCache.MessageId findMessageId(MessageIdCache.MessageId id) {
        return mMessageIdStore.find(id);
    }

    protected String readString(final JSONObject settings, final String key) {
        // optString gives "" for a missing key, never null.
        return settings.optString(key);
    }

    /**
     * Empty hook, called after onSettingsReady for each fetched result.
     */
    protected void onSettingsApplied() {

    }


    /**
     * A resume more than 180000 ms after the last pause restarts session time: paused at t and
     * resumed at t+200 s gives session 0, while the total is kept. Ad-event tracking runs only for
     * a BaseActivity that enables it.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof BaseActivity) {
            final BaseActivity baseActivity = (BaseActivity) activity;
            if (baseActivity.enableMobClick()) {
                AdEventTracker.onResume(activity);
            }
        }
        final long curTime = System.currentTimeMillis();

        mResumedActivity = new WeakReference<Activity>(activity);

        mResumeTime = curTime;
        //超过3分钟没有操作的算重新启动
        if (curTime - mPauseTime > 180000L) {
            mSessionDuration = 0;
        }

        // Before the first successful tryInit, resumes only update timing.
        if (mInited) {
            handleResumedActivity(activity);
            SsRedbadgeManager.inst(activity).onResume();
        }
    }

    /**
     * Called with each activity that starts (and the splash once the user agreed): sets the context
     * up, and initialises the app data on the first call that may use the network.
     */
    public void tryInit(final Context context) {
        // The context hooks run on every call, even without network consent. On the first allowed
        // call, preferences load before initApp, and mInited is set before onPostInit, so the hook
        // sees isInited() true.
        setupContext(context);
        onLaunchContext(context);
        if (!isNetworkAllowed(context)) {
            return;
        }

        if (!mInited) {
            loadSettingsFromPrefs(context);
            initApp(context);
            onAppForeground(context);
            mInited = true;
            onPostInit();
        } else {
            onAppForeground(context);
        }
    }


    public void removeObserver(SettingsCallback callback) {
        mObservers.remove(callback);
    }

    /**
     * Only non-empty http URLs, as MediaUtils.isHttpUrl judges them, are appended. If the stored
     * text does not parse, the whole list becomes null and this batch is lost. Nothing is
     * persisted until saveSettings.
     */
    public void appendAdTrackUrls(List<String> urlList) {
        if (urlList == null || urlList.isEmpty()) {
            return;
        }
        try {
            final JSONArray array = StringUtils.isEmpty(mAdTrackUrlList)
                ? new JSONArray()
                : new JSONArray(mAdTrackUrlList);
            for (String url : urlList) {
                if (!StringUtils.isEmpty(url) && MediaUtils.isHttpUrl(url)) {
                    array.put(url);
                }
            }
            mAdTrackUrlList = array.toString();
        } catch (final Exception e) {
            mAdTrackUrlList = null;
        }
    }

    protected String getDefaultShareTemplates() {
        return "";
    }

    /**
     * Returns the JVM http.agent property, which syncUserAgent passes on even if it is null.
     */
    protected String getUserAgent() {
        return System.getProperty("http.agent");
    }

    @Override
    public void notifySettingsObservers() {
        // Entries whose referent was collected show up as null and are skipped.
        for (SettingsCallback callback : mObservers) {
            if (callback != null) {
                callback.onStateChanged();
            }
        }
    }

    /**
     * Adds the seconds since the matching resume. If the paused activity is not the recorded one,
     * or it was collected, 5 is added. Under one second counts as 2: resumed at 0 ms and paused at
     * 800 ms gives 0, so 2; paused after 65400 ms gives 65.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        if (activity instanceof BaseActivity) {
            final BaseActivity baseActivity = (BaseActivity) activity;
            if (baseActivity.enableMobClick()) {
                AdEventTracker.onPause(activity);
            }
        }
        final long pauseTime = System.currentTimeMillis();
        Activity resumedActivity = null;
        if (mResumedActivity != null) {
            resumedActivity = mResumedActivity.get();
        }
        long delta = 5;
        if (resumedActivity != null && resumedActivity == activity) {
            delta = (pauseTime - mResumeTime) / 1000;
            if (delta <= 0) {
                delta = 2;
            }
        }
        mTotalDuration += delta;
        mSessionDuration += delta;
        mPauseTime = pauseTime;

        if (mResumedActivity != null) {
            // Cleared so that a later pause of a different activity falls back to the fixed 5
            // seconds.
            mResumedActivity.clear();
        }
        if (mNeedsActivateSync) {
            // Pending first-activation or shortcut changes are flushed here because those setters
            // do not save by themselves.
            saveSettingsNow(activity);
            mNeedsActivateSync = false;
        }
        AppLog.onPause(activity);

        SsRedbadgeManager.inst(activity).onPause();
        onPauseCleanup();
    }

    /**
     * Hooks for subclasses: the shared instance was created, a context is set up, a launch
     * context (the splash) arrived, the first initialisation ended, an activity paused.
     */
    protected void onCreate() {
    }

    public void setupContext(Context context) {
    }

    protected void onLaunchContext(Context context) {
    }

    public void onPostInit() {
    }

    public void onPauseCleanup() {
    }

    public void removeMessageId(MessageIdCache.MessageId id) {
        mMessageIdStore.remove(id);
    }


    protected boolean readBoolean(final JSONObject settings, final String key) {
        return settings.optBoolean(key);
    }

    /**
     * Any non-zero value, including the default -1, installs the user agent; only an explicit 0
     * skips it.
     */
    protected void syncUserAgent() {
        if (mUnifyApiUserAgent != 0) {
            NetworkUtils.setDefaultUserAgent(getUserAgent());
        }
    }

    public Class<?> getActivityClass() {
        return null;
    }

    /**
     * Throws instead of returning null, so callers such as isNetworkAllowed and initApp fail fast
     * without a provider.
     */
    public AppContextProvider getAppConfig() {
        if (mAppConfig == null) {
            final String msg = "appContxt not init";
            Logger.logError("AppData", msg);
            throw new IllegalStateException(msg);
        }

        return mAppConfig;
    }

    public boolean isInited() {
        return mInited;
    }

    /**
     * Set by the 10005 message and reset to false when sendSettings starts an upload.
     */
    protected boolean hasSentUserSettings() {
        return getAppPreferences(mContext).getBoolean("send_user_settings_result", false);
    }

    protected long getLastSendUserSettingsTime() {
        return getAppPreferences(mContext).getLong("last_send_user_settings_time", 0);
    }

    public void requestSettingsSync() {
        // Partial send: only keys marked in mPendingKeys, plus what push listeners add.
        sendSettings(false);
    }

    /**
     * Sends everything when no upload has succeeded yet or when the last success was 24 hours
     * (86400000 ms) ago or more; a last send 23 hours ago with a success stored sends nothing.
     */
    public void maybeSendUserSettings() {
        boolean hasSentUserSettings = hasSentUserSettings();
        final long lastSendSettingsTime = getLastSendUserSettingsTime();
        final boolean shouldSendSettings = System.currentTimeMillis() - lastSendSettingsTime >= 86400000L;
        if (!hasSentUserSettings || shouldSendSettings) {
            sendSettings(true);
        }
    }

    protected void onSettingsReady() {

    }

    @Override
    public void onResumed() {
        // Before loadSettings has run, the last version is read straight from preferences.
        final int showVersionCode = mVersionCodeLoaded ? mLastVersionCode : getAppPreferences(mContext).getInt("last_version_code", 0);
        LaunchTimer.checkVersionUpgrade(showVersionCode, mVersionCode);
    }

    @Override
    public void onDeviceInfoUpdated() {
        // Moves the device-ready work onto the main-thread handler as message 102.
        mHandler.sendEmptyMessage(102);
    }

    protected long readLong(final JSONObject settings, final String key) {
        // -1 for a missing or non-numeric value, which most interval rules treat as missing.
        return settings.optLong(key, -1);
    }

    @Override
    public String getExtraValue() {
        return null;
    }

    /**
     * Does work only for Activity contexts. The running version code is written whenever it
     * differs from the loaded one, and PeriodicTask runs only with network and more than two hours
     * (7200000 ms) after the last run in this process.
     */
    protected void onAppForeground(final Context context) { //APP到前台
        if (context instanceof Activity) {
            AppLog.onActivityCreate(context);

            final int versionCode = mAppConfig.getVersionCode();
            if (versionCode != mLastVersionCode) {
                final SharedPreferences.Editor editor = getAppPreferences(mContext).edit();
                editor.putInt("last_version_code", versionCode);
                SpEditorUtils.apply(editor);
            }

            if (NetworkUtils.isNetworkAvailable(context)) {
                final long nowTime = System.currentTimeMillis();
                if (nowTime - mLastCheckTime > 7200000L) {
                    PeriodicTask.execute(context);
                    mLastCheckTime = nowTime;
                }
            }
        }
    }

    /**
     * Marks the key pending so the next sendSettings uploads it, and persists the value at once.
     */
    public void setShareWhenFavor(final Context context, final boolean isShareWhenFavor) {
        mPendingKeys.add("repost_favor");
        this.mShareWhenFavor = isShareWhenFavor;
        final SharedPreferences.Editor editor = getAppPreferences(context).edit();
        editor.putBoolean("share_when_favor", mShareWhenFavor);
        SpEditorUtils.apply(editor);
    }


    protected boolean shouldTrackLocation(Activity activity) {
        return true;
    }

    /**
     * Rereads preferences on every call when a context exists, so the answer follows the last
     * saved value rather than one applied but not yet saved.
     */
    public boolean isVideoMonitorFrescoEnabled() {
        if (mContext != null) {
            mMonitorImageFrescoSwitch = getAppPreferences(mContext).getInt("monitor_image_fresco_SWITCH", 1);
        }
        return mMonitorImageFrescoSwitch == 1;
    }

    public boolean isRetryHtmlLoadEnabled() {
        // Only an exact 1 counts; the value comes from the latest remote apply or the field
        // default.
        return mRetryHtmlLoadSwitch == 1;
    }

    protected boolean isReportSendHtmlDefault() {
        return true;
    }

    public Activity getCurrentActivity() {
        return mResumedActivity != null ? mResumedActivity.get() : null;
    }

    /**
     * Returns null when nothing is stored, otherwise the string entries in order; other entries
     * are skipped. The stored list is emptied even when parsing fails, which then yields an empty
     * list.
     */
    public List<String> popAdTrackUrls() {
        List<String> urlList = null;
        if (!StringUtils.isEmpty(mAdTrackUrlList)) {
            urlList = new ArrayList<>();
            try {
                final JSONArray array = new JSONArray(mAdTrackUrlList);
                final int len = array.length();
                for (int i = 0; i < len; i++) {
                    if (array.opt(i) instanceof String) {
                        urlList.add(array.optString(i));
                    }
                }
            } catch (Exception e) {
                //
            }
            mAdTrackUrlList = null;
        }
        return urlList;
    }

    public int getKeepNotifyCount() {
        return mKeepNotifyCount;
    }

    public int getMaxNotifyCount() {
        return mMaxNotifyCount;
    }

    public int getNotifyFreshPeriod() {
        return mNotifyFreshPeriod;
    }

    public boolean isForceJsPermission() {
        return mForceJsPermission > 0;
    }

    public boolean isAllowHtmlVideo() {
        return mAllowHtmlVideo;
    }

    public boolean isForceNoHwAcceleration() {
        return mForceNoHwAcceleration > 0;
    }

    public int getLastVersionCode() {
        return mLastVersionCode;
    }

    public boolean isShareWhenFavor() {
        return mShareWhenFavor;
    }

    public boolean isShareWhenFavorShowed() {
        return mShareWhenFavorShowed;
    }

    public boolean isAppShortcutShowed() {
        return mAppShortcutShowed;
    }

    public long getSendInstallAppsInterval() {
        return mSendInstallAppsInterval;
    }

    public long getSendRecentAppsInterval() {
        return mSendRecentAppsInterval;
    }

    public boolean isAllowInsideDownloadManager() {
        synchronized (mLock) {
            // Any value of 1 or more counts as allowed.
            return mAllowInsideDownloadManager >= 1;
        }
    }

    public boolean isTaobaoSdkEnabled() { // from settings
        return mTaobaoSdkDisable == 0;
    }

    public long getWapLoadTimeLimitWifi() { // from settings
        return mWapLoadTimeLimitWifi;
    }

    public long getWapLoadTimeLimitMobile() { // from settings
        return mWapLoadTimeLimitMobile;
    }

    public int getVideoStatisticsFlag() { // from settings
        return mVideoStatisticsFlag;
    }

    public boolean isVideoDiagnosisEnabled() {
        // Only an exact 1 enables it; settings can store any value above -1.
        return mVideoDiagnosisFlag == 1;
    }

    public int getVideoPlayRetryInterval() {
        return mVideoPlayRetryInterval;
    }

    public int getVideoPlayRetryPolicy() {
        return mVideoPlayRetryPolicy;
    }

    /**
     * Only one download at a time, and none without a URL; the flag is cleared when handleMsg gets
     * message 106 or 107.
     */
    public void requestDownloadWhiteList() {
        if (mWhiteListRequesting || StringUtils.isEmpty(mDownloadWhiteListUrl)) {
            return;
        }

        mWhiteListRequesting = true;
        new FetchTask(mContext, mHandler, mDownloadWhiteListUrl).start();
    }

    /**
     * Falls back to the built-in rule string when the stored one is empty or gives no usable rule,
     * so callers get at least the default rule.
     */
    public List<Pair<Pattern, String>> getRegexRules() {
        if (StringUtils.isEmpty(mMobileRegex)) {
            mMobileRegex = "[['^(\\\\+86)?(1\\\\d{10})$', '$2']]";
        }
        List<Pair<Pattern, String>> rules = parseRegexRules(mMobileRegex);
        if (rules.isEmpty()) {
            rules = parseRegexRules("[['^(\\\\+86)?(1\\\\d{10})$', '$2']]");
        }
        return rules;
    }

    /**
     * Needs a server device id, an activity, no request in flight, more than an hour since the
     * last apply, network, and more than two minutes since the last start. It asks for the default
     * set until one has been loaded. With mLastSettingsTime at 0, the first eligible call passes
     * the hour check.
     */
    public void maybeFetchSettings(Activity activity) {
        if (StringUtils.isEmpty(AppLog.getServerDeviceId())) {
            return;
        }

        final long curtime = System.currentTimeMillis();
        if (activity == null || mSettingsRequesting || curtime - mLastSettingsTime <= 3600000L) {
            return;
        }

        if (NetworkUtils.isNetworkAvailable(activity) && curtime - mLastPluginCheckTime > 120000L) {
            mLastPluginCheckTime = curtime;
            mSettingsRequesting = true;
            new SettingsFetchTask(mContext, mHandler, !mDefaultSettingLoaded).start();
        }
    }

    public void setShareWhenFavorShowed(final Context context, final boolean showed) {
        this.mShareWhenFavorShowed = showed;
        final SharedPreferences.Editor editor = getAppPreferences(context).edit();
        editor.putBoolean("share_when_favor_showed", this.mShareWhenFavorShowed);
        SpEditorUtils.apply(editor);
    }

    /**
     * The title is not consulted; only the remote close flag decides.
     */
    public boolean isActivePushAlertEnabled(String title) {
        return !mCloseActivePushAlert;
    }

    protected void loadSettingsFromPrefs(Context context) {
        // The context is ignored; preferences come from the application through
        // getAppSettingsPrefs.
        loadSettings(getAppSettingsPrefs());
        syncUserAgent();
    }

    @Override
    public SharedPreferences getAppSettingsPrefs() {
        // Cached on first use from the BaseApplication instance, not from mContext.
        if (mSharedPreferences == null) {
            mSharedPreferences = BaseApplication.getInstance().getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        }
        return mSharedPreferences;
    }

    /**
     * Clears the pending-sync flag first, then writes every field with an asynchronous apply.
     */
    public void saveSettingsNow(final Context context) {
        mNeedsActivateSync = false;

        final SharedPreferences prefs = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        saveSettings(editor);
        SpEditorUtils.apply(editor);
    }

    /**
     * Runs on the main looper, so these fields are changed from one thread.
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 102: {
                // Both ids must be present before the device tasks start and a settings fetch is
                // tried; the crash-switch and push notifications happen either way.
                if (!StringUtils.isEmpty(AppLog.getInstallId()) && !StringUtils.isEmpty(AppLog.getServerDeviceId())) {
                    AsyncTaskUtils.executeAsyncTask(new DeviceReadyTask(this), new Void[0]);
                    AsyncTaskUtils.executeAsyncTask(new StatsAsyncTask(this), new Void[0]);
                    final Activity activity = getCurrentActivity();
                    if (activity != null) {
                        maybeFetchSettings(activity);
                    }
                }
                notifyNativeCrashSwitch();
                final IPushSettingsListener pushListener = MultiInstanceRegistry.createBroadcaster(IPushSettingsListener.class);
                if (pushListener != null) {
                    pushListener.onDeviceInfoReady();
                }
                break;
            }
            case 106:
                // A String payload replaces the white-list text, re-parses it and stamps the time.
                // It is saved with a blocking commit, and any other payload only clears the flag.
                mWhiteListRequesting = false;

                final Object mDownloadWhiteListJson = msg.obj;
                if (mDownloadWhiteListJson instanceof String) {
                    mDownloadWhiteListStr = (String) mDownloadWhiteListJson;
                    parseDownloadWhiteList();
                    mDownloadWhiteListTime = System.currentTimeMillis();
                    final SharedPreferences.Editor editor = getAppPreferences(mContext).edit();
                    editor.putString("download_white_list_file_str", mDownloadWhiteListStr);
                    editor.putLong("download_white_list_file_time", mDownloadWhiteListTime);
                    editor.commit();
                }
                break;
            case 107:
                // Only ends the in-flight download so a later request can start.
                mWhiteListRequesting = false;
                break;
            case 10005: //上传成功
                // Marks success and records the time that maybeSendUserSettings measures from.
                setSendUserSettingsResult(true);
                setLastSendUserSettingsTime(System.currentTimeMillis());
                mSendingSettings = false;
                break;
            case 10006: //上传失败
                mSendingSettings = false;
                break;
            case 10008: { //setting请求成功
                // The flag is cleared and push listeners are notified even when the payload is not
                // a settings result.
                mSettingsRequesting = false;

                if (msg.obj instanceof SettingsFetchTask.Result) {
                    mSettingsResult = (SettingsFetchTask.Result) msg.obj;
                    applySettings(mSettingsResult);
                    onSettingsReady();
                    onSettingsApplied();
                }
                final IPushSettingsListener pushListener = MultiInstanceRegistry.createBroadcaster(IPushSettingsListener.class);
                if (pushListener != null) {
                    if (Logger.debug()) {
                        Logger.logDebug("ObserverManager", "onSettingisOk MediaAppData");
                    }
                    pushListener.onSettingsReady();
                }
                break;
            }
            case 10009: //setting请求失败
                mSettingsRequesting = false;
                break;
            case 10010:
                if (msg.obj instanceof MessageIdCache.MessageId) {
                    final int state = msg.arg1;
                    final MessageIdCache.MessageId id = (MessageIdCache.MessageId) msg.obj;
                    if (Logger.debug()) {
                        Logger.logDebug("PushService", "save MessageId = " + id.toString());
                    }
                    // Only state 1 removes the id and saves at once; other states are only logged.
                    if (state == 1) {
                        removeMessageId(id);
                        saveSettingsNow(mContext);
                    }
                }
                break;
            default:
                break;
        }
    }

    protected void setLastSendUserSettingsTime(long lastSendUserSettingsTime) {
        final SharedPreferences.Editor editor = getAppPreferences(mContext).edit();
        editor.putLong("last_send_user_settings_time", lastSendUserSettingsTime);
        SpEditorUtils.apply(editor);
    }

    /**
     * Push listeners are asked first on every call. With all false and no pending keys nothing
     * else is added; otherwise night mode and share-on-favor are added as 1 or 0.
     */
    protected void collectSettingItems(boolean all) {
        final IPushSettingsListener pushListener = MultiInstanceRegistry.createBroadcaster(IPushSettingsListener.class);
        if (pushListener != null) {
            pushListener.onCollectSettings(all);
        }
        if (!all && (mPendingKeys == null || mPendingKeys.isEmpty())) {
            return;
        }
        if (all || mPendingKeys.contains("night_mode")) {
            addSettingItem("night_mode", DialogFactory.isNightMode() ? 1 : 0);
        }
        if (all || mPendingKeys.contains("repost_favor")) {
            addSettingItem("repost_favor", mShareWhenFavor ? 1 : 0);
        }
    }


    /**
     * Not cached, unlike getAppSettingsPrefs, and always uses the "app_setting" file of the given
     * context.
     */
    public SharedPreferences getAppPreferences(Context context) {
        return context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
    }

    public long getClearCacheTime(Context context) {
        return mClearCacheTime;
    }

    public void onFeedRefresh(boolean successFlag) {

    }

    /**
     * 检查是否需要劫持
     */
    public boolean isInterceptUrl(final String url) {
        if (url == null) {
            return false;
        }
        if (MediaUtils.isHttpUrl(url)) {
            return false;
        }
        for (final String ee : mInterceptUrls) {
            if (url.startsWith(ee)) {
                return true;
            }
        }
        return false;
    }

    public boolean isInDownloadWhiteList(final String url) {
        if (StringUtils.isEmpty(url)) {
            return true;
        }
        if (mDownloadWhiteList.isEmpty()) {
            return false;
        }
        for (final String whiteUrl : mDownloadWhiteList) {
            if (url.indexOf(whiteUrl) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for every URL while the downloaded list is empty, and for an empty URL;
     * otherwise a substring match against any entry is needed.
     */
    public boolean isTrustedUrl(final String url) {
        if (mTrustedUrls == null || mTrustedUrls.isEmpty()) {
            return true;
        }
        if (StringUtils.isEmpty(url)) {
            return true;
        }
        for (final String u : mTrustedUrls) {
            if (url.indexOf(u) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Updates memory and persists at once, so the value survives without waiting for saveSettings.
     */
    public void setLastLoginMobile(String mobile) {
        this.mLastLoginMobile = mobile;
        final SharedPreferences preferences = getAppPreferences(mContext);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString("last_login_mobile", mLastLoginMobile);
        SpEditorUtils.apply(editor);
    }

    public void setSendUserSettingsResult(boolean result) {
        final SharedPreferences preferences = getAppPreferences(mContext);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("send_user_settings_result", result);
        SpEditorUtils.apply(editor);
    }

    /**
     * Set only when an upload starts; the 10005 and 10006 messages clear it.
     */
    private boolean mSendingSettings;

    /**
     * Skipped while an upload is in flight. mPendingKeys is emptied whether or not anything is
     * uploaded. An empty payload sends nothing. Otherwise the success flag is reset to false, so
     * maybeSendUserSettings keeps asking for a full send until one succeeds, and the task starts
     * only if the network is available.
     */
    public void sendSettings(boolean firstSend) {
        if (mSendingSettings) {
            return;
        }

        mPendingSettings = new JSONObject();
        collectSettingItems(firstSend);
        mPendingKeys.clear();

        if (mPendingSettings.length() == 0) { // nothing to send
            return;
        }

        setSendUserSettingsResult(false);
        final String settingJsonString = mPendingSettings.toString();
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            mSendingSettings = true;
            new CollectSettingsTask(mContext, mHandler, settingJsonString, true).start();
        }

    }

    /**
     * Only memory changes here; the pending-sync flag makes the next pause save it.
     */
    public void setAppShortcutShowed(final boolean appShortcutShowed) {
        this.mAppShortcutShowed = appShortcutShowed;
        mNeedsActivateSync = true;
    }

    /**
     * Has no fields; posted on the MessageBus after each applySettings purely as a signal.
     */
    public static class EmptyHolder {
    }

    /**
     * Implemented by observers registered through addObserver, and called by
     * notifySettingsObservers.
     */
    public interface SettingsCallback {
        void onStateChanged();
    }
}
