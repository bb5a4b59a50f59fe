/*
 * At construction, runs AppBootstrap.init and registers an ArticleBrowserProvider as the default
 * BrowserProvider. onCreate then does extra setup only in the main process: it forces a class
 * load, sets up topics and auto-layout scaling, sets the UI mode, starts networking and reports a
 * launch. Other processes get only the base class's onCreate.
 */
package com.ss.android.article.lite;

import android.app.UiModeManager;
import android.os.Handler;

import com.bytedance.frameworks.baselib.network.http.util.NetworkInitHelper;
import com.bytedance.frameworks.registry.KeyedRegistry;
import com.ss.android.article.base.stats.ArticleStats;
import com.ss.android.article.base.app.ArticleBaseApplication;
import com.ss.android.article.base.app.MainAppData;
import com.ss.android.article.common.topic.TopicDependManager;
import com.ss.android.article.lite.activity.MainActivity;
import com.ss.android.common.AppConfig;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.BrowserProvider;
import com.ss.android.newmedia.BaseAppData;

import im.quar.autolayout.config.AutoLayoutConfig;

public class ArticleApplication extends ArticleBaseApplication {
    private static int initState;
    protected final Handler mainHandler2;

    static {
        initState = 0;
    }

    public ArticleApplication() {
        super("toutiaoribao_news", "1183", "article-news-android-lite", 1183);
        this.mainHandler2 = new Handler();
        AppBootstrap.init();
        KeyedRegistry.putDefault(BrowserProvider.class, new ArticleBrowserProvider(this));
    }

    @Override
    protected BaseAppData createBaseAppData() {
        // Builds the app data with MainActivity as the entry activity and the default AppConfig.
        return new MainAppData(this, AppConfig.defaults, "news", "YOUR_WECHAT_APP_ID", MainActivity.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        System.currentTimeMillis();
        // Everything in this block is skipped in secondary processes.
        if (IntentUtils.isMainProcess(this)) {
            // Loading the class runs its static registration.
            try {
                Class.forName("com.ss.android.article.base.utils.messageBus.customConfig.RegisterCustomTaskStatic");
            } catch (Exception e) {
            }
            AppContextHolder helper = new AppContextHolder(this);
            TopicDependManager.getInstance().init(this, helper);
            // Sizes on small screens are scaled by AutoLayoutScaleAdapter.
            AutoLayoutConfig.init(this, new AutoLayoutScaleAdapter(this));
            UiModeManager nightEye = (UiModeManager) getSystemService("uimode");
            nightEye.setNightMode(1);
            initNetwork();
            ArticleStats.reportLaunch(10001);
        }
    }

    private void initNetwork() {
        try {
            // Any exception from network setup is caught and ignored, so onCreate goes on to the
            // launch report.
            NetworkInitHelper.init(this);
        } catch (Exception e) {
        }
    }
}
