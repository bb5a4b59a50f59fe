package com.ss.android.newmedia.plugin;

import android.content.Context;

import com.ss.android.common.AppContextProvider;

/**
 * Gives the plugin manager the context it loads plugins against.
 */
public class PluginContextFactory {
    public static Context createContext(AppContextProvider provider) {
        return provider.getContext();
    }
}
