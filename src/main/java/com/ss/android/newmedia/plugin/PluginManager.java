package com.ss.android.newmedia.plugin;

import android.content.Context;

import com.bytedance.common.plugin.BasePluginConfig;
import com.bytedance.common.plugin.attribute.PluginAttribute;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the dynamic plugin loader. The plugins' code is built into this app, so installing
 * or loading a plugin only records that it is in use.
 */
public class PluginManager {
    public static final String LITE_PLUGIN = "com.bytedance.common.plugin.lite";
    private static final PluginManager sInstance = new PluginManager();
    private static final Set<String> sLoaded = new HashSet<>();

    public static PluginManager getInstance() {
        return sInstance;
    }

    public static void init(Context context) {
    }

    public static synchronized void loadPlugin(Context context, String packageName) {
        if (packageName != null) {
            sLoaded.add(packageName);
        }
    }

    public static synchronized boolean isLiteAvailable() {
        return sLoaded.contains(LITE_PLUGIN);
    }

    /**
     * The declared attributes of an installed plugin, or null while it is not installed.
     */
    public static synchronized PluginAttribute getPlugin(String packageName) {
        return sLoaded.contains(packageName) ? BasePluginConfig.pluginAttributes.get(packageName) : null;
    }

    public synchronized void installPlugins(Collection<String> packageNames) {
        sLoaded.addAll(packageNames);
    }
}
