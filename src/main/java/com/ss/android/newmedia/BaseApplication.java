/*
 * Starts each app process and answers the context interfaces from fields filled during startup.
 * The constructor registers the push message dependency and the plugin manager. onCreate then sets
 * up push in every process and branches on the process it is in: the main process runs the full
 * chain of version and channel info, cookies, managers, plugin runtime, listeners and SDK inits;
 * the message process registers accounts, cookies and services; some other processes only load
 * plugin modules. Version and channel values from initVersionInfo are handed to logging, metrics
 * and ad tracking, and the getters return them. Static flags set through setFlags govern the kill
 * broadcast and push confirmation.
 */
package com.ss.android.newmedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.bytedance.article.common.monitor.ArticleModules;
import com.bytedance.article.common.metrics.LaunchTimer;
import com.bytedance.article.common.monitor.MetricsConfig;
import com.bytedance.article.common.monitor.MetricsContextListener;
import com.bytedance.article.common.metrics.StatsReporter;
import com.bytedance.article.common.monitor.TimingEvent;
import com.bytedance.article.plugin.depend.AccountDepend;
import com.bytedance.article.plugin.depend.AppDataDepend;
import com.bytedance.article.plugin.depend.CoreDepend;
import com.bytedance.article.plugin.depend.EventDepend;
import com.bytedance.article.plugin.depend.ImageDepend;
import com.bytedance.article.plugin.depend.LocationDepend;
import com.bytedance.article.plugin.depend.NetworkDepend;
import com.bytedance.article.plugin.depend.PushDepend;
import com.bytedance.article.plugin.depend.ShareDepend;
import com.bytedance.common.plugin.faces.LiteConstants;
import com.bytedance.common.plugin.framework.model.ProcessType;
import com.bytedance.common.plugin.framework.util.PluginUtil;
import com.bytedance.common.plugin.interfaces.pushmanager.HttpMonitorServerWorker;
import com.bytedance.common.plugin.interfaces.pushmanager.IMessageContext;
import com.bytedance.common.plugin.interfaces.pushmanager.MessageConstants;
import com.bytedance.common.plugin.interfaces.pushmanager.classhandle.PushClassLoader;
import com.bytedance.common.plugin.interfaces.pushmanager.classhandle.PushClassTest;
import com.bytedance.common.plugin.interfaces.pushmanager.client.OpenUrlReceiverUtil;
import com.bytedance.common.plugin.interfaces.pushmanager.client.SsPushManager;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.manifest.ManifestData;
import com.bytedance.frameworks.registry.SingletonRegistry;
import com.bytedance.frameworks.baselib.connectivity.ConnectivityConfig;
import com.bytedance.frameworks.baselib.network.http.cookie.WebViewCookieHandler;
import com.bytedance.frameworks.core.http.RequestInterceptors;
import com.ss.android.StatEventListener;
import com.ss.android.account.AccountHelper;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.PlatformExpiredSettings;
import com.ss.android.account.model.TokenStore;
import com.ss.android.action.ArticleActionManager;
import com.ss.android.ad.AppInitializer;
import com.ss.android.analytics.AnalyticsConfig;
import com.ss.android.common.AppContextProvider;
import com.ss.android.common.app.ActivityHooks;
import com.ss.android.common.app.permission.PermissionManager;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.AppLogNetHelper;
import com.ss.android.common.applog.LogConfigProvider;
import com.ss.android.common.config.EventQueue;
import com.ss.android.common.dialog.ThemedDialog;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.http.HttpMonitorRegistry;
import com.ss.android.common.location.LocationProvider;
import com.ss.android.common.net.NetworkClient;
import com.ss.android.common.net.RequestTimingStats;
import com.ss.android.common.service.ServiceHolder;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.util.NetworkInfoCollector;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.SsProperties;
import com.ss.android.http.impl.DefaultHttpMonitor;
import com.ss.android.network.NetworkCallbackFactory;
import com.ss.android.newmedia.adbrowser.ActivityThreadHook;
import com.ss.android.newmedia.adbrowser.CookieSyncFixer;
import com.ss.android.newmedia.download.DownloadConfig;
import com.ss.android.newmedia.download.DownloadEventSink;
import com.ss.android.newmedia.feedback.FeedbackManager;
import com.ss.android.newmedia.forward.PreloadManager;
import com.ss.android.newmedia.init.AppSdkInitializer;
import com.ss.android.newmedia.init.DownloadInit;
import com.ss.android.newmedia.init.FrescoInit;
import com.ss.android.newmedia.init.ImageInit;
import com.ss.android.newmedia.init.LoginInit;
import com.ss.android.newmedia.init.ShareInit;
import com.ss.android.newmedia.message.MessageSettings;
import com.ss.android.newmedia.message.PushMessageDepend;
import com.ss.android.newmedia.message.PushNotifier;
import com.ss.android.newmedia.network.DefaultHttpHandler;
import com.ss.android.newmedia.plugin.PluginContextFactory;
import com.ss.android.newmedia.plugin.PluginManager;
import com.ss.android.newmedia.plugin.PluginRuntime;
import com.ss.android.newmedia.util.AppUtil;
import com.ss.android.push.window.oppo.OppoPushSettings;
import com.ss.android.update.UpdateManager;

import java.io.File;
import java.net.CookieHandler;
import java.util.Enumeration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseApplication extends com.ss.android.common.app.BaseApplication implements MetricsContextListener, HttpMonitorServerWorker, IMessageContext, ActivityHooks.OnContextReadyListener, AppLogNetHelper.SsidProvider, PluginRuntime.InstallListener {
    /**
     * Set to true once initPlugins has run initAppModules, even when a module load inside it
     * failed and was only printed.
     */
    public static boolean initDone = false;
    /**
     * Telephony device id from initDeviceId; initVersionInfo replaces null with the empty string,
     * so right after that call it is not null.
     */
    protected static String deviceId;
    /**
     * True by default; only when setFlags turns it off does main-process onCreate mark push as
     * confirmed.
     */
    public static boolean skipInitFlag = true;
    /**
     * False by default; KillReceiver ignores the kill broadcast unless setFlags has enabled it.
     */
    private static boolean killEnabled = false;
    protected final String accountAppKey;
    protected final String appFlavor;
    protected final String appName;
    protected final int aid;
    /**
     * Stays -1 until initVersionInfo reads the package info; it may then be raised to the update
     * version, as traced in initVersionInfo.
     */
    protected int packageVersionCode = -1;
    protected String packageVersionName = "";
    /**
     * The channel plus an optional suffix read from the APK; analytics, AppLog and metrics are
     * given this value, while getChannel returns the raw channel.
     */
    protected String tweakedChannel = null;
    /**
     * Created with no Looper argument, so it posts to the thread that constructs the application,
     * which for an Application is the main thread.
     */
    protected final Handler mainHandler = new Handler();
    protected String versionName;
    /**
     * Stays "local" unless SsProperties supplies a non-empty channel in initVersionInfo.
     */
    protected String channel = "local";
    protected int versionCode = -1;
    protected int updateVersionCode = -1;

    /**
     * Main-process onCreate installs the result as the BaseAppData instance and also casts it to
     * AppLog.SessionHook and AppLog.ConfigListener, so an object that lacks those types makes
     * those casts fail.
     */
    protected abstract BaseAppData createBaseAppData();

    protected BaseApplication(String appName, String onlineKey, String appFlavor) {
        this(appName, onlineKey, appFlavor, 0);
    }

    /**
     * Runs before onCreate, so the push message dependency and plugin manager exist before any
     * process branching; any error is printed and construction goes on.
     */
    protected BaseApplication(String appName, String onlineKey, String appFlavor, int aid) {
        this.appName = appName;
        this.accountAppKey = onlineKey;
        this.appFlavor = appFlavor;
        this.aid = aid;
        try {
            MessageConstants.setIMessageDepend(PushMessageDepend.getInstance());
            PluginManager.init(PluginContextFactory.createContext((AppContextProvider) this));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Points AppLog at its three hosts and makes log sending depend on LogEnabledChecker.
     * Registering StatEventCallback routes StatEventListener lookups to AdEventTracker and AppLog.
     */
    private void initAppLog() {
        AppLog.setLogHost("log.appservice.example");
        AppLog.setMonitorHost("mon.appservice.example");
        AppLog.setLfHost("lf.appservice.example");
        AppLog.setLogSwitch(new LogEnabledChecker(this));
        SingletonRegistry.put(StatEventListener.class, new StatEventCallback(this));
    }

    /**
     * Verbose logging is enabled for the local_test channel, or otherwise when a debug.flag file
     * exists in the app's cache folder on external storage. A failure while checking leaves the
     * log level unchanged. This reads tweakedChannel, so it must run after initVersionInfo.
     */
    private void initDebugFlag() {
        boolean debugFlag = false;
        if (!isLocalTest()) {
            try {
                debugFlag = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getPackageName() + "/cache/" + "debug.flag").exists();
            } catch (Exception e) {
            }
        } else {
            debugFlag = true;
        }
        if (debugFlag) {
            Logger.setLevel(Log.VERBOSE);
            LiteConstants.setLogLevel(Log.VERBOSE);
        }
    }

    /**
     * Called in every process at the start of onCreate, so push is set up even in processes that
     * skip the rest of initialization.
     */
    private void initPush() {
        MessageConstants.setIMessageDepend(PushMessageDepend.getInstance());
        SsPushManager.inst().initPushOnApplication(this, this);
        OpenUrlReceiverUtil.setHttpMonitorServerWorker(this);
    }

    /**
     * Each value is read with its own try, so a missing manifest entry or property only falls back
     * to a default and never aborts startup. The channel values are resolved before they are
     * handed to AnalyticsConfig, AppLog and MetricsConfig, so those libraries get the final
     * tweaked channel.
     */
    private void initVersionInfo() {
        PackageInfo packageInfo = null;
        initDeviceId();
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.versionName = ManifestData.getString(getApplicationContext(), "SS_VERSION_NAME");
        } catch (Exception e2) {
        }
        // The manifest name wins; the package's versionName is only used when the manifest has
        // none.
        if (StringUtils.isEmpty(this.versionName) && packageInfo != null) {
            this.versionName = packageInfo.versionName;
        }
        try {
            this.versionCode = ManifestData.getInt(getApplicationContext(), "SS_VERSION_CODE");
        } catch (Exception e3) {
        }
        // A manifest code of 0 or -1 counts as absent: the package code is used instead, or 1 when
        // package info could not be read.
        if (this.versionCode == -1 || this.versionCode == 0) {
            this.versionCode = packageInfo != null ? packageInfo.versionCode : 1;
        }
        try {
            this.updateVersionCode = ManifestData.getInt(getApplicationContext(), "UPDATE_VERSION_CODE");
        } catch (Exception e4) {
        }
        if (packageInfo != null) {
            this.packageVersionCode = packageInfo.versionCode;
            this.packageVersionName = packageInfo.versionName;
        }
        if (deviceId == null) {
            deviceId = "";
        }
        // Both null guards keep later string concatenation and getters from seeing null; "-1"
        // marks a version name that could not be found.
        if (this.versionName == null) {
            this.versionName = "-1";
        }
        String ch = null;
        try {
            ch = SsProperties.getInstance(this).getString("meta_umeng_channel", "");
        } catch (Exception e5) {
        }
        if (ch != null && ch.length() > 0) {
            this.channel = ch;
        }
        // tweakedChannel starts equal to the channel; resolveChannelFromApk may then add a suffix.
        this.tweakedChannel = this.channel;
        resolveChannelFromApk();
        RequestTimingStats.init();
        NetworkUtils.setAppContext(this);
        NetworkClient.setDefault(new DefaultHttpHandler());
        NetworkUtils.setHttpMonitor(AppLog.getHttpMonitor());
        AnalyticsConfig.setChannel(this.tweakedChannel);
        AppLog.setChannel(this.tweakedChannel);
        AppLog.setAid(this.aid);
        MetricsConfig.setAid(this.aid);
        MetricsConfig.setChannel(this.tweakedChannel);
        // UPDATE_VERSION_CODE without its last digit, when newer than the package version
        int updateVersionMin = this.updateVersionCode / 10;
        // For example, UPDATE_VERSION_CODE 6531 gives 653; with a package code of 652, the name
        // becomes "6.5.3" and the code 653. With an update code of -1 the quotient is 0, so
        // nothing changes whenever the package code is 0 or more.
        if (updateVersionMin > this.packageVersionCode) {
            this.packageVersionName = formatVersion(updateVersionMin, this.packageVersionName);
            this.packageVersionCode = updateVersionMin;
        }
        AdEventTracker.setVersion(this.packageVersionName, this.packageVersionCode);
        try {
            String releaseBuild = SsProperties.getInstance(this).getString("release_build", "");
            AppLog.setReleaseBuild(releaseBuild);
            MetricsConfig.setReleaseBuild(releaseBuild);
        } catch (Exception e7) {
        }
        try {
            AppLog.setConfigProvider(LogConfigProvider.getInstance());
        } catch (Exception e8) {
        }
    }

    // Appends a sub-channel taken from the first META-INF/channel_ entry of the APK
    private void resolveChannelFromApk() {
        // Only this one fixed channel value triggers the APK scan; for every other channel
        // tweakedChannel stays equal to channel.
        if ("2345".equals(this.channel)) {
            ZipFile apkFile = null;
            String channelContent = null;
            try {
                String path = getApplicationInfo().sourceDir;
                apkFile = new ZipFile(path);
                Enumeration<? extends ZipEntry> entries = apkFile.entries();
                while (entries.hasMoreElements()) {
                    String entryName = IntentUtils.normalizeEntryName(((ZipEntry) entries.nextElement()).getName());
                    if (entryName.startsWith("META-INF/channel_")) {
                        // The limit of 4 keeps later underscores inside the last part. For
                        // example, "META-INF/channel_x_shop9" splits into "META-INF/channel", "x",
                        // "shop9", so "shop9" is taken; "META-INF/channel_x_y_z_w" yields "y".
                        String[] names = entryName.split("_", 4);
                        if (names != null && names.length >= 3) {
                            channelContent = names[2];
                        }
                        // The scan stops at the first matching entry even when it has fewer than
                        // three parts, so a later, well-formed entry is never used.
                        break;
                    }
                }
                if (apkFile != null) {
                    try {
                        apkFile.close();
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e2) {
                if (apkFile != null) {
                    try {
                        apkFile.close();
                    } catch (Exception e3) {
                    }
                }
            } catch (Throwable th) {
                if (apkFile != null) {
                    try {
                        apkFile.close();
                    } catch (Exception e4) {
                    }
                }
                throw th;
            }
            // The suffix must be 1 to 49 characters of ASCII letters, digits or hyphens; for
            // example "shop9" gives tweakedChannel "<channel>_shop9", while "shop 9" is rejected
            // and the channel is used unchanged.
            if (channelContent != null && channelContent.length() > 0 && channelContent.length() < 50) {
                boolean legal = true;
                int length = channelContent.length();
                for (int i = 0; i < length; i++) {
                    char c = channelContent.charAt(i);
                    if ((c < 'a' || c > 'z') && ((c < 'A' || c > 'Z') && ((c < '0' || c > '9') && c != '-'))) {
                        legal = false;
                        break;
                    }
                }
                if (legal) {
                    this.tweakedChannel = this.channel + "_" + channelContent;
                }
            }
        }
    }

    /**
     * onCreate calls this in every process, so each process can be asked to end itself by the same
     * broadcast action.
     */
    private void registerKillReceiver() {
        BroadcastReceiver receiver = new KillReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ss.android.newmedia.killApplication");
        registerReceiver(receiver, filter);
    }

    /**
     * Creates or initializes the message settings, feedback, article modules, platform-expiry
     * settings and article action manager; main-process onCreate calls it twice.
     */
    private void initManagers() {
        MessageSettings.getInstance();
        FeedbackManager.init();
        ArticleModules.init();
        PlatformExpiredSettings.getInstance();
        ArticleActionManager.getInstance().prepare(this, false);
    }

    /**
     * The listener is set before start, so the first location update already reaches
     * LocationReporter.
     */
    private void initMonitor() {
        LocationProvider.setListener(new LocationReporter(this));
        LocationProvider.start(getApplicationContext());
    }

    public static void setFlags(boolean skipInitFlag, boolean killEnabled) {
        BaseApplication.skipInitFlag = skipInitFlag;
        BaseApplication.killEnabled = killEnabled;
    }

    /**
     * Copies the five timing counters into the JSON under fixed keys; if either argument is null
     * nothing is written, and a JSON error is printed and leaves the object partly filled.
     */
    static void fillTimingStats(RequestTimingStats stats, JSONObject urieTimingStats) {
        if (stats != null && urieTimingStats != null) {
            try {
                urieTimingStats.put("requestStart", stats.requestStart);
                urieTimingStats.put("responseBack", stats.responseBack);
                urieTimingStats.put("completeReadResponse", stats.completeReadResponse);
                urieTimingStats.put("requestEnd", stats.requestEnd);
                urieTimingStats.put("recycleCount", stats.recycleCount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * CookieSyncManager is created before CookieManager is used, as older WebView versions
     * require. Setting the default java.net CookieHandler to a handler wrapped around that manager
     * routes java.net cookie handling through the WebView cookie store. Any failure is swallowed
     * so startup continues without cookie setup.
     */
    private void initCookies() {
        try {
            CookieSyncManager.createInstance(this);
            CookieManager manager = CookieManager.getInstance();
            manager.setAcceptCookie(true);
            CookieHandler.setDefault(new WebViewCookieHandler(manager));
            if (Logger.isDebug()) {
                Logger.debug("Process", " CookieManager = " + manager.toString() + " pid = " + String.valueOf(android.os.Process.myPid()));
            }
            CookieSyncFixer.fixWebViewHandler();
        } catch (Throwable th) {
        }
    }

    /**
     * Builds the metrics header JSON, adds the server device id only when it is non-empty, logs
     * and reports it, then installs HttpReportCallback. Any error is printed and skips whatever
     * steps remain.
     */
    public static void reportHeaderInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            MetricsConfig.fillHeaderInfo(jsonObject, getInstance().getApplicationContext());
            if (!StringUtils.isEmpty(AppLog.getServerDeviceId())) {
                try {
                    jsonObject.put("device_id", AppLog.getServerDeviceId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (jsonObject != null && jsonObject.length() > 0) {
                Logger.info("headerInfo", jsonObject.toString());
            }
            StatsReporter.reportHeaders(getInstance().getApplicationContext(), jsonObject);
            NetworkUtils.setHttpCallback(new HttpReportCallback());
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void onPluginInstallFinished() throws Throwable {
        try {
            if (Logger.isDebug()) {
                Logger.debug("Plugin", "onPluginInstallFinished");
            }
            if (!PluginRuntime.isInstalled()) {
                return;
            }
            if (IntentUtils.isMainProcess(this)) {
                try {
                    PushClassTest.testClass(false);
                } catch (Throwable th2) {
                    PushClassLoader.hackClassLoader(this);
                }
                SsPushManager.inst().initPushOnApplication(this, this);
                initMonitor();
                MessageSettings.getInstance().refreshLogConfig(new boolean[]{true});
                return;
            }
            String pn = IntentUtils.getProcessName(this);
            // Push processes are matched by name suffix, so both ":push" and ":pushservice"
            // qualify.
            if (pn != null && (pn.endsWith("push") || pn.endsWith("pushservice"))) {
                try {
                    SsPushManager.inst().initPushOnApplication(this, this);
                    PushClassTest.testClass(true);
                    return;
                } catch (Throwable th3) {
                    th3.printStackTrace();
                    // If push cannot start or its classes fail the check, the push process kills
                    // itself instead of running without push.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    return;
                }
            }
        } catch (Throwable th4) {
            th4.printStackTrace();
            throw th4;
        }
    }

    @Override
    public String getVersionName() {
        return this.versionName;
    }

    // Turns digits into a dotted version, e.g. 123 -> "1.2.3"
    String formatVersion(int updateVersionMin, String defaultTitle) {
        int segNum = updateVersionMin;
        try {
            StringBuilder sb = new StringBuilder();
            while (segNum > 0) {
                int low = segNum % 10;
                segNum /= 10;
                sb.insert(0, low);
                if (segNum > 0) {
                    sb.insert(0, ".");
                }
            }
            return sb.toString();
        } catch (Throwable th) {
            return defaultTitle;
        }
    }

    @Override
    public void onContextReady(Context context) {
        if (Logger.isDebug()) {
            Logger.debug("Non-MessageProcess", "BaseAppData.inst().tryInit");
        }
        // Lets BaseAppData finish its initialization once ActivityHooks supplies a ready context.
        BaseAppData.inst().tryInit(context);
    }

    @Override
    public void collectNetworkInfo(Context context, Map<String, String> args) {
        if (Logger.isDebug()) {
            Logger.debug("NetUtil", "getSSIDs");
        }
        // Fills the caller's map with network details through NetworkInfoCollector; the map is
        // changed in place.
        NetworkInfoCollector.collect(context, args);
    }

    /**
     * onCreate calls this before super.onCreate, both in the main process and in the push, remote
     * and ad processes.
     */
    public void initPlugins(boolean isMessageProcess) {
        IntentUtils.getProcessName(getApplicationContext());
        try {
            initAppModules();
            initDone = true;
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public int getAppVersionCode() {
        return this.versionCode;
    }

    @Override
    public int getUpdateVersionCode() {
        return this.updateVersionCode;
    }

    @Override
    public int getPackageVersionCode() {
        return this.packageVersionCode;
    }

    /**
     * The last version code recorded in MediaAppData is handed over before init, so the ad
     * initializer already has it when init runs.
     */
    protected void initAdSdk() {
        AppInitializer.setLastVersionCode(MediaAppData.inst().getLastVersionCode());
        AppInitializer.init(this);
    }

    @Override
    public String getExtraInfo() {
        return null;
    }

    @Override
    public void onCreate() {
        long startTime = System.currentTimeMillis();
        boolean isMainProcess = IntentUtils.isMainProcess(this);
        String processName = IntentUtils.getProcessName(getApplicationContext());
        initPush();
        if (isMainProcess) {
            OppoPushSettings.init(this, new PushNotifier());
            initPlugins(false);
        } else if (processName.endsWith(":pushservice") || processName.endsWith(":push") || processName.endsWith(":remote") || processName.endsWith(":ad")) {
            initPlugins(true);
        }
        // Set before super.onCreate so that getInstance, used for example by reportHeaderInfo,
        // already returns this application.
        instance = this;
        AppLog.onApplicationCreate();
        registerKillReceiver();
        long superCreateStart = System.currentTimeMillis();
        // Durations of 3000 ms or more are dropped, so one unusually slow start does not enter the
        // launch metrics.
        if (isMainProcess && superCreateStart - startTime < 3000) {
            LaunchTimer.record(new TimingEvent("beforePluginInitTime", "duration", superCreateStart - startTime));
        }
        super.onCreate();
        long superCreateEnd = System.currentTimeMillis();
        if (isMainProcess && superCreateEnd - superCreateStart < 3000) {
            LaunchTimer.record(new TimingEvent("pluginInitTime", "duration", superCreateEnd - superCreateStart));
        }
        // On API levels below 8, HTTP keep-alive is turned off for the whole process through the
        // system property.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
        if (Logger.isDebug()) {
            Logger.debug("Process", " pid = " + String.valueOf(android.os.Process.myPid()) + " " + processName);
        }
        // Must come before initDebugFlag and the process branches, because those read
        // tweakedChannel and the version fields filled here.
        initVersionInfo();
        AppLog.setAppContext((AppContextProvider) this);
        initDebugFlag();
        if (!isMainProcess) {
            AppLog.initSubProcess(this);
            // Sub-processes that PluginUtil counts as work processes also start the plugin
            // runtime, as the WORK type.
            if (PluginUtil.isWorkProcess(processName)) {
                PluginRuntime.start(this, ProcessType.WORK, this);
            }
        }
        ActivityThreadHook.installHandlerCallback();
        // The message process is checked before the main process, so a process that counts as both
        // takes the message branch.
        if (IntentUtils.isMessageProcess(this)) {
            if (Logger.isDebug()) {
                Logger.debug("MessageProcess", processName + " start");
            }
            AccountHelper.registerAccount(this);
            AppLogNetHelper.init(this);
            initCookies();
            ServiceHolder.getInstance(this).startServices();
        } else if (isMainProcess) {
            MetricsConfig.init(this);
            // The ANR watcher, and one FPS sample of the start (its overlay may be refused).
            try {
                com.bytedance.article.common.trace.CommentDialogListener.getInstance(this).startObserving();
                new com.bytedance.article.common.metrics.BackClickListener(this, "app_start").start();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // The token comes from the constructor's online key and is stored before accounts and
            // managers start using it.
            TokenStore.setToken(this.accountAppKey);
            initCookies();
            initManagers();
            BaseAppData appData = createBaseAppData();
            try {
                BaseAppData.setInstance(appData);
            } catch (Exception e4) {
                // If BaseAppData rejects the instance, the rest of main-process startup is
                // skipped, including the plugin runtime, listeners and SDK inits.
                return;
            }
            // Started only after BaseAppData.setInstance succeeds, so plugin installs that call
            // back into onPluginInstallFinished find app data in place.
            PluginRuntime.start(this, ProcessType.MAIN, this);
            PreloadManager.setContext(this);
            try {
                MessageSettings.getInstance();
                MessageSettings.updateNotifyEnabled(getApplicationContext());
            } catch (Exception e2) {
            }
            initHttpMonitor();
            initManagers();
            EventQueue.registerName("misc_config");
            EventQueue.register(DownloadConfig.get(this));
            EventQueue.register(new DownloadEventSink(this));
            ThemedDialog.setNightMode(new DialogCallback(this));
            PermissionManager.setDialogFactory(new PermissionDialogFactory(this));
            NetworkUtils.setCallback(NetworkCallbackFactory.create());
            ServiceHolder.getInstance(this);
            AccountManager2.init(this);
            ActivityHooks.setInitHook(this);
            // BaseAppData.inst() is cast to three listener types and MediaAppData.inst() to a
            // fourth, so those instances must implement them or the casts fail.
            ActivityHooks.setActivityLifecycleListener((ActivityHooks.ActivityLifecycleListener) BaseAppData.inst());
            ActivityHooks.setResultHandler((ActivityHooks.OnActivityResult) BaseAppData.inst());
            ActivityHooks.setBackgroundListener((ActivityHooks.BackgroundListener) BaseAppData.inst());
            ActivityHooks.setResumeListener((ActivityHooks.ResumeListener) MediaAppData.inst());
            AppUtil.init(this);
            UpdateManager.checkUpdate(this, appData);
            AppLog.setSessionHook((AppLog.SessionHook) appData);
            AppLog.setConfigListener((AppLog.ConfigListener) appData);
            int asynSwitch = 0;
            try {
                asynSwitch = getSharedPreferences("app_setting", Context.MODE_PRIVATE).getInt("location_gaode_asynchronous_switch", 1);
            } catch (Throwable th) {
            }
            // The stored switch defaults to 1, which starts location on AppInitThread; only a
            // stored 0 starts LocationProvider directly on this thread.
            if (asynSwitch == 0) {
                LocationProvider.start(this);
            } else {
                new AppInitThread(this).start();
            }
            try {
                // When the checkbox was never selected, permission for network access is revoked
                // even if it was granted before.
                if (!BaseAppData.isSelectCheckbox(getApplicationContext()) && BaseAppData.isNetworkAllowed(getApplicationContext())) {
                    BaseAppData.setNetworkAllowed(getApplicationContext(), false);
                }
                if (!skipInitFlag) {
                    BaseAppData.setConfirmPush(getApplicationContext(), true);
                }
            } catch (Exception e3) {
            }
            new BackgroundTask(this, "Application-AsyncInit").start();
            MessageSettings.getInstance().startSettingsSync();
            // Each init runs on its own; a failure is printed and the remaining ones still run.
            try {
                FrescoInit.init();
            } catch (Throwable th2) {
                th2.printStackTrace();
            }
            try {
                ImageInit.init();
            } catch (Throwable th2) {
                th2.printStackTrace();
            }
            try {
                ShareInit.init();
            } catch (Throwable th2) {
                th2.printStackTrace();
            }
            try {
                LoginInit.init();
            } catch (Throwable th2) {
                th2.printStackTrace();
            }
            try {
                DownloadInit.init();
            } catch (Throwable th2) {
                th2.printStackTrace();
            }
            try {
                MediaAppData.setOnBadgeListener(new ForegroundTaskListener(this));
            } catch (Throwable t) {
                t.printStackTrace();
            }
            try {
                ConnectivityConfig.setChecker(new NetworkAvailableChecker(this));
                RequestInterceptors.setInterceptor(new HttpRequestInterceptor(this));
                MediaAppData.setOnBadgeListener(new StartupTaskListener(this));
                MediaAppData.setOnFeedListener(new AppLifecycleListener(this));
            } catch (Throwable t2) {
                t2.printStackTrace();
            }
            // AppLog hosts and the log switch are set near the end of main-process startup, after
            // all the SDK inits above.
            initAppLog();
            AccountHelper.startRegisterTask(this);
            long endTime = System.currentTimeMillis();
            // Measured from the end of super.onCreate, so this covers only the main-process
            // branch; as above, durations of 3000 ms or more are dropped.
            if (endTime - superCreateEnd < 3000) {
                LaunchTimer.record(new TimingEvent("afterPluginToEnd", "duration", endTime - superCreateEnd));
            }
        } else if (Logger.isDebug()) {
            Logger.debug("Process", processName + " no need to init");
        }
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        if (Logger.isDebug()) {
            Logger.debug("AdService", "openOrCreateDatabase name = " + name);
        }
        String pn = IntentUtils.getProcessName(this);
        if (!StringUtils.isEmpty(pn) && !StringUtils.isEmpty(name) && pn.endsWith(":ad") && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            name = "ad_" + name;
            if (Logger.isDebug()) {
                Logger.debug("AdService", "openOrCreateDatabase new name = " + name);
            }
        }
        return super.openOrCreateDatabase(name, mode, factory);
    }

    @Override
    public String getChannel() {
        return this.channel;
    }

    @Override
    public String getDeviceIdValue() {
        return deviceId;
    }

    @Override
    public int getUpdateVersion() {
        return this.updateVersionCode;
    }

    @Override
    public int getPackageVersion() {
        return this.packageVersionCode;
    }

    @Override
    public String getPackageVersionName() {
        return this.packageVersionName;
    }

    public void initHttpMonitor() {
        try {
            HttpMonitorRegistry.register(new DefaultHttpMonitor());
        } catch (Exception e) {
        }
    }

    @Override
    public String getAppLabel() {
        return getString(R.string.app_name);
    }

    /**
     * Throws if tweakedChannel is still null, so it must not be called before initVersionInfo.
     */
    protected boolean isLocalTest() {
        return this.tweakedChannel.equals("local_test");
    }

    /**
     * The "phone" service is the TelephonyManager. Any exception, such as a missing phone-state
     * permission, leaves deviceId as it was.
     */
    public void initDeviceId() {
        try {
            deviceId = ((TelephonyManager) getSystemService("phone")).getDeviceId();
        } catch (Exception e) {
        }
    }

    /**
     * All module loads share one try, so the first failure prints its stack trace and skips every
     * load after it, unlike the separate tries around the SDK inits in onCreate.
     */
    public void initAppModules() {
        try {
            CoreDepend.get().load();
            AnalyticsConfig.init();
            AppSdkInitializer.init(this, "YOUR_APP_KEY");
            AccountDepend.get().load();
            ShareDepend.get().load();
            NetworkDepend.get().load();
            ImageDepend.get().load();
            EventDepend.get().load();
            LocationDepend.get().load();
            AppDataDepend.get().load();
            PushDepend.get().load();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public String getVersion() {
        return this.versionName;
    }

    @Override
    public int getVersionCode() {
        return this.versionCode;
    }

    /**
     * The scripts asset is built with the app, so a new version code means new scripts.
     */
    @Override
    public int getAssetJsVersion() {
        return this.versionCode;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public long getUserIdValue() {
        return 0L;
    }

    @Override
    public String getAppFlavor() {
        return this.appFlavor;
    }

    @Override
    public String getSubVersion() {
        return null;
    }

    @Override
    public String getSubChannel() {
        return null;
    }

    @Override
    public int getAid() {
        return this.aid;
    }

    /**
     * Falls back to the raw channel while tweakedChannel has not yet been set by initVersionInfo.
     */
    @Override
    public String getTweakedChannel() {
        return this.tweakedChannel != null ? this.tweakedChannel : this.channel;
    }

    @Override
    public String getExtraToken() {
        return null;
    }

    /**
     * For example, an app name of "news" gives the key "news-android".
     */
    @Override
    public String getFeedbackAppKey() {
        return getAppName() + "-android";
    }

    @Override
    public String getAppName() {
        return this.appName;
    }

    @Override
    public void handleOpenUrl(String url) {
        Log.d("LocalHttpd", "handleOpenUrl() called with: openUrl = [" + url + "]");
        if (!TextUtils.isEmpty(url)) {
            try {
                JSONObject json = new JSONObject();
                json.put("url", url);
                AdEventTracker.trackEventJson(this, "local_http_server", "handle_open_url", -1L, -1L, json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.mainHandler.post(new OppoUrlOpenTask(this, url));
        }
    }

    @Override
    public Context getBaseContext() {
        return super.getBaseContext();
    }

    /**
     * Registered for the kill action in registerKillReceiver. The kill runs through
     * ProcessKillRunnable on the main handler, not inside onReceive.
     */
    class KillReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BaseApplication.killEnabled) {
                BaseApplication.this.mainHandler.post(new ProcessKillRunnable(this));
            }
        }
    }
}
