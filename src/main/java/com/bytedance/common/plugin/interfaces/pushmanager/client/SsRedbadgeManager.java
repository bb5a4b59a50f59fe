package com.bytedance.common.plugin.interfaces.pushmanager.client;

import android.content.Context;

/**
 * Stand-in for the launcher badge manager of the push SDK. Launcher badges are vendor services
 * that cannot be had here, so there is no badge to show or clear.
 */
public class SsRedbadgeManager {

    private static final SsRedbadgeManager sInstance = new SsRedbadgeManager();

    public static SsRedbadgeManager inst(Context context) {
        return sInstance;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void removeRedbageCount() {
    }

    public void onLogConfigUpdate() {
    }
}
