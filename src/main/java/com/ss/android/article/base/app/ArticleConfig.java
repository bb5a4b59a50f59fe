/*
 * Holds startup configuration. The constructor hands most flags to AppPushConfig and copies nine
 * of them into static fields that other code reads globally; for example, sDebugMode gates the
 * kill broadcast in ArticleBaseApplication. Because these fields are static, each construction
 * overwrites the values left by the previous one, and the defaults shown apply only until the
 * first construction. Finally, it pushes three of the values into AppData, BaseActionDialog and
 * MineManager.
 */
package com.ss.android.article.base.app;

import com.bytedance.common.plugin.interfaces.pushmanager.app.ShutPushType;
import com.ss.android.article.base.ui.BaseActionDialog;
import com.ss.android.article.common.module.MineManager;
import com.ss.android.newmedia.AppPushConfig;
import com.ss.android.newmedia.ConfirmWelcomeType;

public class ArticleConfig extends AppPushConfig {
    public static boolean sNotifyEnabled = false;

    public static boolean sFirstLaunch = false;

    public static boolean sShowWelcome = false;

    public static boolean sAutoUpdate = false;

    public static boolean sLocationEnabled = false;

    public static boolean sDebugMode = false;

    public static boolean sOfflineMode = false;

    public static boolean sNightMode = false;

    public static boolean sEnablePush = true;

    /**
     * Seven parameters (notifyEnabled, firstLaunch, showWelcome, autoUpdate, locationEnabled,
     * nightMode and enablePush) reach only the static fields, while debugMode and offlineMode go
     * both to super and to the statics. The super call orders its arguments differently from this
     * signature; for example, closeBootFlag comes after notifyFlag there, so match arguments by
     * name when editing either list.
     */
    public ArticleConfig(boolean debugFlag,
                         boolean notifyEnabled,
                         boolean closeBootFlag,
                         boolean firstLaunch,
                         boolean showWelcome,
                         boolean shutBootFlag,
                         ConfirmWelcomeType confirmWelcomeType,
                         boolean confirmWelcomeFlag,
                         ShutPushType shutPushType,
                         boolean notifyFlag,
                         boolean wifiSaveFlag,
                         boolean callDisableFlag,
                         boolean networkSpeedLimit,
                         boolean confirmOfflineFlag,
                         boolean contactPermission,
                         boolean togglePush,
                         boolean autoUpdate,
                         boolean pushStyle,
                         boolean showMediaDetailsFlag,
                         boolean locationEnabled,
                         boolean debugMode,
                         boolean offlineMode,
                         boolean nightMode,
                         boolean ghostMode,
                         boolean validDeviceId,
                         boolean updateHostDebugFlag,
                         boolean ignoreLocalModuleVersionFlag,
                         boolean disableWaChangeTitleFlag,
                         boolean disableShowProxySelectDFlag,
                         boolean disableShowProxyGuideDFlag,
                         boolean enablePush) {
        super(debugFlag,
                confirmWelcomeType,
                confirmWelcomeFlag,
                shutPushType,
                notifyFlag,
                closeBootFlag,
                shutBootFlag,
                wifiSaveFlag,
                callDisableFlag,
                networkSpeedLimit,
                confirmOfflineFlag,
                contactPermission,
                togglePush,
                pushStyle,
                showMediaDetailsFlag,
                validDeviceId,
                debugMode,
                offlineMode,
                ghostMode,
                updateHostDebugFlag,
                ignoreLocalModuleVersionFlag,
                disableWaChangeTitleFlag,
                disableShowProxySelectDFlag,
                disableShowProxyGuideDFlag);

        ArticleConfig.sNotifyEnabled = notifyEnabled;
        ArticleConfig.sFirstLaunch = firstLaunch;
        ArticleConfig.sShowWelcome = showWelcome;
        ArticleConfig.sAutoUpdate = autoUpdate;
        ArticleConfig.sLocationEnabled = locationEnabled;
        ArticleConfig.sDebugMode = debugMode;
        ArticleConfig.sOfflineMode = offlineMode;
        ArticleConfig.sNightMode = nightMode;
        ArticleConfig.sEnablePush = enablePush;

        // These calls run after the statics are assigned, so they see the new values:
        // sNotifyEnabled sets the contact-access flag, sShowWelcome the dialog item restriction,
        // and the inherited sConfirmNetWork the tab visibility.
        AppData.setContactAccessDenied(sNotifyEnabled);
        BaseActionDialog.setRestrictItems(sShowWelcome);
        MineManager.getInstance().setTabVisible(sConfirmNetWork);
    }
}
