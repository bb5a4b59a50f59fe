/*
 * Base application for the article app. On creation it registers a debug kill broadcast and loads
 * screen dimensions. In the main process only, it also registers account, push-setting,
 * detail-navigation and status-bar singletons, image loading, pull-to-refresh styles, an
 * action-log interceptor and an app-log readiness hook. When the base class calls initAdSdk it
 * installs an HTTP response cache. It feeds the base class header values built from AppData and
 * DeviceProvider, and records whether optional module loading succeeded so that initCookies can
 * report it.
 */
package com.ss.android.article.base.app;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Handler;

import com.bytedance.article.depend.manager.HttpResponseCacheProxy;
import com.bytedance.article.depend.manager.RenderScriptProxy;
import com.bytedance.article.common.metrics.Hooks;
import com.bytedance.article.common.metrics.LaunchTimer;
import com.bytedance.article.common.metrics.TimingEvent;
import com.bytedance.frameworks.registry.SingletonRegistry;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.deviceinfo.DeviceProvider;
import com.ss.android.account.v2.AccountServiceImpl;
import com.ss.android.account.v2.AccountService;
import com.ss.android.action.log.ActionLogManager;
import com.ss.android.article.base.app.account.LoginDialogTitleProvider;
import com.ss.android.article.base.feature.app.constants.ScreenDimens;
import com.ss.android.article.base.feature.detail2.DetailNavigator;
import com.ss.android.article.base.feature.shrink.extend.ArticleBaseExtendManager;
import com.ss.android.article.base.imageutil.StartupTracker;
import com.ss.android.article.base.imageutil.cache.ImageCacheInitializer;
import com.ss.android.article.common.AppConfigCache;
import com.ss.android.article.common.module.DetailManager;
import com.ss.android.article.common.topic.TopicDependManager;
import com.ss.android.common.util.ImmersedStatusBarHelper;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.image.ImageLoader;
import com.ss.android.newmedia.BaseApplication;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.newmedia.settings.PushSettingsStore;

import java.io.File;
import java.io.IOException;

public abstract class ArticleBaseApplication extends BaseApplication {
    /**
     * Bound to the looper of the thread constructing the application; KillReceiver posts the
     * process kill through it.
     */
    protected final Handler mHandler = new Handler();
    /**
     * Starts true and is cleared only when initAppModules catches a failure.
     */
    private static boolean sInitOk = true;

    protected ArticleBaseApplication(String appName, String channel, String tweakedChannel, int updateVersion) {
        super(appName, channel, tweakedChannel, updateVersion);
        StartupTracker.mark(10001);
    }

    @Override
    protected void initAdSdk() {
        super.initAdSdk();
        // Exceptions from either cache setup are printed and ignored, so a cache failure does not
        // stop SDK initialisation.
        try // http cache
        {
            // On API 14 and above, the platform HttpResponseCache is installed in
            // "ss-http-cache-v2" with a 10 * 1024 * 1024 = 10485760 byte limit; older devices load
            // the proxy and pass it the "ss-http-cache" folder with the same limit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                HttpCacheHolder.installHttpCache(new File(
                                IntentUtils.getCacheRoot(this),
                        "ss-http-cache-v2"),
                        10 * 1024 * 1024);
            } else {
                File httpCacheDir = new File(
                                IntentUtils.getCacheRoot(this),
                        "ss-http-cache"
                );
                HttpResponseCacheProxy.get().load();
                HttpResponseCacheProxy.get().evict(httpCacheDir, 10 * 1024 * 1024);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the API 14 HttpResponseCache call in its own nested class, reached only from the ICS
     * branch of initAdSdk.
     */
    @TargetApi(14)
    static class HttpCacheHolder {
        public static void installHttpCache(File folder, long size) throws IOException {
            HttpResponseCache.install(folder, size);
        }
    }

    /**
     * Builds six comma-separated codes: tab layout (a), search/menu variant (c), video tab (e),
     * category menu (f), white tab style (g) and a fixed "f7". For example, category-tab mode with
     * the search button enabled, no video tab, the menu flag set and white style yields
     * "a1,c1,e2,f2,g1,f7". Returns null until AppData is initialised; an exception midway returns
     * the codes appended so far.
     */
    @Override
    public String getExtraInfo() {
        StringBuilder sb = new StringBuilder();
        try {
            AppData appData = AppData.getInstance3();
            if (!appData.isInited()) {
                return null;
            }
            boolean categoryTab = appData.getInfoStructureMode(false) == 1;
            boolean videoTab = appData.isVideoOnTab();
            boolean categoryMenu = appData.isCategoryMenuFlagSet();

            sb.append(categoryTab ? "a1" : "a2").append(",");
            String c;
            // The c branches are tried in order, so c1 wins over c3 and c4; every non-category-tab
            // layout ends at c2.
            if (categoryTab && appData.isSearchButtonEnabled()) {
                c = "c1";
            } else if (categoryTab && !appData.isCategoryMenuEnabled() && appData.isSearchButtonInTab()) {
                c = "c3";
            } else if (categoryTab && AppConfigCache.getFirstConfig() == 3) {
                c = "c4";
            } else {
                c = "c2";
            }

            sb.append(c).append(",");

            sb.append(videoTab ? "e1" : "e2").append(",");

            sb.append(categoryTab && categoryMenu? "f2" : "f1");
            boolean categoryTabWhite = categoryTab && appData.isCategoryTabWhiteStyle();
            sb.append(",");
            sb.append(categoryTabWhite? "g1" : "g2");
            sb.append(",");
            sb.append("f7");
        } catch (Exception e) {
            //ignore
        }
        return sb.toString();
    }

    /**
     * Returns AppData's combined setting flags, or 0 if reading them throws.
     */
    @Override
    public long getUserIdValue() {
        long manifestParam = 0;
        try {
            manifestParam = AppData.getInstance3().getCombinedSettingFlags();
        } catch (Exception e) {
            //ignore
        }
        return manifestParam;
    }

    /**
     * This getter and the two after it forward the device id, install id and app key from
     * DeviceProvider.
     */
    @Override
    public String getExtraToken() {
        return DeviceProvider.of(this).getDeviceId();
    }

    @Override
    public String getSubChannel() {
        return DeviceProvider.of(this).getInstallId();
    }

    @Override
    public String getSubVersion() {
        return DeviceProvider.of(this).getAppKey();
    }

    /**
     * Runs after the base modules; any Throwable from loading the topic implementation or the
     * render-script proxy is swallowed and recorded by clearing sInitOk.
     */
    @Override
    public void initAppModules() {
        super.initAppModules();
        try {
            TopicDependManager.getInstance().loadTopicImpl();

            RenderScriptProxy.get().load();

        } catch (Throwable t) {
            sInitOk = false;
        }
    }

    /**
     * The kill receiver and extension manager are set up before super.onCreate, and screen
     * dimensions load in every process; secondary processes stop there after marking startup as
     * failed. The measured time covers only the work after super.onCreate.
     */
    @Override
    public void onCreate() {
        registerKillReceiver();
        ArticleBaseExtendManager.getInstance().init(getApplicationContext());
        super.onCreate();

        long time = System.currentTimeMillis();
        ScreenDimens.loadDimens(getApplicationContext());

        if (!IntentUtils.isMainProcess(this)) {
            StartupTracker.markFailed(10000);
            return;
        }

        AccountService accountService = AccountServiceImpl.getInstance();
        accountService.setAccountData(new LoginDialogTitleProvider(this));
        // The AccountService gets its login-dialog data provider before it is placed in
        // SingletonRegistry, where it is looked up by interface class.
        SingletonRegistry.put(AccountService.class, accountService);
        SingletonRegistry.put(PushSettingsStore.class, new WapMonitorSecondsProvider());
        SingletonRegistry.put(DetailNavigator.class, DetailManager.getInstance().getDetailInfo());
        SingletonRegistry.put(ImmersedStatusBarHelper.Callback.class, AppData.getInstance3().getAbSettings());
        ImageCacheInitializer.init();

        //setup pull to refresh
        PullToRefreshBase.setAnimationStyle(new PullToRefreshStyleFactory(this));

        ActionLogManager.getInstance().addInterceptor(new ActionLogInterceptor(this));

        // Image loading is initialised with MediaAppData's video-monitor Fresco flag.
        ImageLoader.init(this, MediaAppData.getInstance().isVideoMonitorFrescoEnabled());
        Hooks.instance.addHook(new AppLogReadyListener(this));

        long delta = System.currentTimeMillis() - time;
        // Durations of 3000 ms or more are not recorded as a launch timing event.
        if (delta < 3000) {
            LaunchTimer.record(new TimingEvent("baseApplicationTime", "duration", delta));
        }
    }

    private void registerKillReceiver() {
        KillReceiver receiver = new KillReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.ss.android.newmedia.killApplication");
        registerReceiver(receiver, filter);
    }

    /**
     * Returns false only after initAppModules has caught a failure.
     */
    public static boolean initCookies() {
        return sInitOk;
    }

    /**
     * Kills the process only when ArticleConfig.sDebugMode is set; the kill is posted to mHandler,
     * so it runs on that thread after onReceive returns.
     */
    class KillReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ArticleConfig.sDebugMode) {
                mHandler.post(new ProcessKillTask(this));
            }
        }
    }
}
