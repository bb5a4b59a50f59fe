/*
 * Listens to PluginUpdateManager for the lite plugin. It registers the plugin config when asked,
 * and after a download in the main process it reports the download and starts an install thread.
 * When a check finishes, it hands the stored callback to PluginInstaller and installs.
 */
package com.ss.android.newmedia.plugin;

import com.bytedance.common.plugin.framework.model.ProcessType;
import com.bytedance.common.plugin.framework.update.PluginUpdateManager;
import com.ss.android.common.AppContextProvider;

/**
 * 更新回调接口
 */
final class UpdateCallback implements PluginUpdateManager.UpdateListener {
    final PluginInstaller.InstallCallback installCallback;
    final AppContextProvider provider;
    final ProcessType processType;
    final long startTime;

    UpdateCallback(PluginInstaller.InstallCallback installCallback, AppContextProvider provider, ProcessType processType, long startTime) {
        this.installCallback = installCallback;
        this.provider = provider;
        this.processType = processType;
        this.startTime = startTime;
    }

    @Override
    public void onRegisterPlugins() {
        LitePluginConfig.register();
    }

    @Override
    public void onDownloadSuccess(String pluginPkg) {
        // Only the main process reports and installs after a download, and only while the lite
        // plugin is not yet installed. The duration is measured from the checkTime taken in
        // checkUpdate.
        if (pluginPkg != null && processType == ProcessType.MAIN && !PluginInstaller.isInstalled()) {
            // 下载成功只在主进程统计
            long duration = System.currentTimeMillis() - startTime;
            PluginInstaller.reportEvent(provider.getContext(), pluginPkg + ".download_success", duration, pluginPkg);
            new UpdateThread(this, "DexInstaller").start();
        }
    }

    @Override
    public void onCheckFinished(boolean change) {
        try {
            PluginInstaller.setInstallCallback(installCallback);
            // change is passed as blocked, so a changed plugin set installs even after an earlier
            // start, and force true runs doInstall on this callback's thread.
            PluginInstaller.install(provider, change, true);
        } catch (Throwable e) {
        }
    }
}
