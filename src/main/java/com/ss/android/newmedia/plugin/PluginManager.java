package com.ss.android.newmedia.plugin;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the dynamic plugin loader. The "lite" plugin's code is built into this app, so
 * loading a plugin only records that it is in use.
 */
public class PluginManager {
    public static final String LITE_PLUGIN = "com.bytedance.common.plugin.lite";
    private static final Set<String> sLoaded = new HashSet<>();
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static synchronized void loadPlugin(Context context, String packageName) {
        if (packageName != null) {
            sLoaded.add(packageName);
        }
    }

    public static synchronized boolean isLiteAvailable() {
        return sLoaded.contains(LITE_PLUGIN);
    }
}
