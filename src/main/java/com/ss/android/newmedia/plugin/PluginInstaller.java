/*
 * Coordinates installing the lite plugin and reporting on it. checkUpdate starts PluginManager and
 * PluginUpdateManager with an UpdateCallback, whose onCheckFinished sets the install callback and
 * calls install. install then runs doInstall on the calling thread or on a DexInstallThread.
 * doInstall installs every package registered in LitePluginConfig, after which notifyInstalled
 * sets installDone and invokes the callback. The two volatile flags let later install calls return
 * early, notifying again when the install has already completed.
 */
package com.ss.android.newmedia.plugin;

import android.content.Context;

import com.bytedance.common.plugin.framework.model.PluginInfo;
import com.bytedance.common.plugin.framework.model.ProcessType;
import com.bytedance.common.plugin.framework.update.PluginUpdateManager;
import com.bytedance.common.plugin.interfaces.pushmanager.classhandle.PushClassTest;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.AppContextProvider;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.IntentUtils;

/**
 * 插件安装器
 */
public class PluginInstaller {

    /**
     * DEX安装是否开始了
     */
    private static volatile boolean installStarted = false;

    /**
     * DEX安装是否完成了
     */
    private static volatile boolean installDone = false;

    /**
     * 插件回调
     */
    private static InstallCallback installCallback = null;

    /**
     * 上传安装后诊断日志，放在任何进程
     * @param context context
     * @param pluginPkg pluginPkg
     */
    public static void reportInstallResult(Context context, String pluginPkg) {
        // Sends the package name plus ".install_success" or ".install_fail", depending on whether
        // PluginManager holds the lite plugin. The check always concerns
        // com.bytedance.common.plugin.lite, whatever pluginPkg names.
        try {
            if (context == null || StringUtils.isEmpty(pluginPkg)) {
                return;
            }
            if (PluginInstaller.isInstalled()) {
                reportEvent(context, pluginPkg + ".install_success", 0, pluginPkg);
            } else {
                reportEvent(context, pluginPkg + ".install_fail", 0, pluginPkg);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 插件对应App进程检查更新接口
     * @param appContextProvider 获取Context以及其他业务数据
     */
    public static void checkUpdate(AppContextProvider appContextProvider, ProcessType processType, InstallCallback callback) {
        try {
            // checkTime goes to UpdateCallback, so a later download success can report its
            // duration from this moment.
            long checkTime = System.currentTimeMillis();
            PluginManager.init(appContextProvider.getContext());
            PluginUpdateManager.init(appContextProvider.getContext(), PluginConfigProvider.getInstance(appContextProvider),
                    null, processType, new UpdateCallback(callback, appContextProvider, processType, checkTime));

            // push进程中检测插件类是否可用，不可用则结束进程
            String process = IntentUtils.getCurProcessName(appContextProvider.getContext());
            // In a process whose name ends with ":push", the process kills itself if the push
            // plugin classes fail the test.
            if (process != null && process.endsWith(":push")) {
                try {
                    PushClassTest.testPushClass();
                } catch (Throwable throwable) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * 安装
     */
    public static void install(AppContextProvider appContextProvider, boolean blocked, boolean... force) throws Throwable {
        // A non-blocked call is skipped once an install has started or when there is no provider.
        // If that install has already finished, the callback is fired again, so a newly set
        // callback still hears about it. A blocked call always goes on and may install again.
        if (!blocked && (installStarted || appContextProvider == null)) {
            if (installDone) {
                notifyInstalled();
            }
            return;
        }

        if (Logger.debug()) {
            Logger.d("Plugin", "force = " + blocked);
        }

        installStarted = true;

        boolean forceInstall = false;
        // Only a force array of exactly one element counts. For example, install(p, true) and
        // install(p, true, true, false) both leave forceInstall false and use the background
        // thread.
        if (force != null && force.length == 1) {
            forceInstall = force[0];
        }
        // A forced install runs doInstall on the caller's thread and lets its Throwable propagate
        // to the caller.
        if (forceInstall) {
            doInstall(appContextProvider);
        } else {
            new DexInstallThread("DexInstaller", appContextProvider).start();
        }
    }

    /**
     * 设置插件回调
     *
     * @param callback 插件回调
     */
    public static void setInstallCallback(InstallCallback callback) {
        installCallback = callback;
    }

    /**
     * 判断插件是否已安装
     *
     * @return boolean
     */
    public static boolean isInstalled() {
        return PluginManager.getPlugin("com.bytedance.common.plugin.lite") != null;
    }

    private static void notifyInstalled() throws Throwable {
        installDone = true;
        // The non-volatile field is read once into a local, so the null check and the call use the
        // same callback.
        InstallCallback callback = installCallback;
        if (callback != null) {
            callback.onInstalled();
        }
    }

    static void reportEvent(Context context, String event, long duration, String pluginPkg) {
        try {
            if (context == null || StringUtils.isEmpty(pluginPkg)) {
                return;
            }
            PluginInfo pluginInfo = PluginUpdateManager.getPluginInfo(pluginPkg);
            // Nothing is sent when the update manager has no info for the package; otherwise that
            // info goes with the event as JSON.
            if (pluginInfo != null) {
                AdEventTracker.onEvent(context, "PluginInstaller", event, duration, 0, pluginInfo.toJson());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 安装插件并通知回调
     */
    static void doInstall(AppContextProvider irrigatorProvider) throws Throwable {
        if (Logger.debug()) {
            Logger.d("Plugin", "tryInstall start");
        }
        PluginManager.init(irrigatorProvider.getContext());
        PluginManager pluginController = PluginManager.getInstance();
        // notifyInstalled follows whether or not a PluginManager instance was found.
        if (pluginController != null) {
            pluginController.installPlugins(LitePluginConfig.pluginAttributes.keySet());
        }
        notifyInstalled();
    }

    /**
     * 插件回调接口
     */
    public interface InstallCallback {
        /**
         * 安装回调
         *
         * @throws Throwable
         */
        void onInstalled() throws Throwable;
    }
}
