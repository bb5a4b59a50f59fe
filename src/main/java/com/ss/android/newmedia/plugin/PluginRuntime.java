package com.ss.android.newmedia.plugin;

import android.content.Context;

import com.bytedance.common.plugin.framework.model.ProcessType;

/**
 * Stand-in for the plugin runtime. The push plugin's code ships inside this app, so starting the
 * runtime in a process installs it at once and tells the listener.
 */
public class PluginRuntime {
    private static volatile boolean sInstalled = false;

    public static void start(Context context, ProcessType processType, InstallListener listener) {
        sInstalled = true;
        if (listener != null) {
            try {
                listener.onPluginInstallFinished();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public static boolean isInstalled() {
        return sInstalled;
    }

    public interface InstallListener {
        void onPluginInstallFinished() throws Throwable;
    }
}
