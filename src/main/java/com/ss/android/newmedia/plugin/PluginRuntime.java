package com.ss.android.newmedia.plugin;

import android.content.Context;

import com.bytedance.common.plugin.framework.model.ProcessType;
import com.ss.android.common.AppContextProvider;

/**
 * Stand-in for the plugin runtime. The push plugin's code ships inside this app, so starting the
 * runtime in a process hands on to the app's own plugin check (PluginInstaller.checkUpdate), whose
 * install of the built-in plugins tells the listener, once a start.
 */
public class PluginRuntime {
    private static volatile boolean sInstalled = false;

    public static void start(Context context, ProcessType processType, final InstallListener listener) {
        PluginInstaller.checkUpdate((AppContextProvider) context, processType, new PluginInstaller.InstallCallback() {
            private boolean told;

            @Override
            public synchronized void onInstalled() {
                sInstalled = true;
                if (told || listener == null) {
                    return;
                }
                told = true;
                try {
                    listener.onPluginInstallFinished();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    public static boolean isInstalled() {
        return sInstalled;
    }

    public interface InstallListener {
        void onPluginInstallFinished() throws Throwable;
    }
}
