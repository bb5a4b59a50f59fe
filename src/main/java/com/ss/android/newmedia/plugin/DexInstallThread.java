/*
 * Runs PluginInstaller.doInstall on its own named worker, which install starts when no forced
 * install is requested. Any Throwable is ignored, and then the install callback is not notified.
 */
package com.ss.android.newmedia.plugin;

import com.ss.android.common.AppContextProvider;
import com.ss.android.common.JsonHelper;

/**
 * 安装DEX
 */
final class DexInstallThread extends JsonHelper {
    final AppContextProvider provider;

    DexInstallThread(String name, AppContextProvider provider) {
        super(name);
        this.provider = provider;
    }

    @Override
    public void run() {
        try {
            PluginInstaller.doInstall(provider);
        } catch (Throwable throwable) {
        }
    }
}
