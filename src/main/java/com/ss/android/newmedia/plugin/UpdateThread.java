/*
 * Runs PluginUpdateManager's startInstall(true) on a named worker, which UpdateCallback starts
 * after a main-process download succeeds; any Throwable it raises is ignored.
 */
package com.ss.android.newmedia.plugin;

import com.bytedance.common.plugin.framework.update.PluginUpdateManager;
import com.ss.android.common.JsonHelper;

class UpdateThread extends JsonHelper {
    final UpdateCallback callback;

    UpdateThread(UpdateCallback callback, String name) {
        super(name);
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            PluginUpdateManager.getInstance().startInstall(true);
        } catch (Throwable throwable) {
        }
    }
}
