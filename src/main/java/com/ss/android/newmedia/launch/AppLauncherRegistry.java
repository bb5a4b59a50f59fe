package com.ss.android.newmedia.launch;

import android.util.SparseArray;

/**
 * The launchers of the ad sources the settings name (ad_source_types), by source type; a source
 * with no launcher on this device has none.
 */
public class AppLauncherRegistry {
    private static final SparseArray<AppLauncher> LAUNCHERS = new SparseArray<AppLauncher>();

    public static synchronized void register(int type, AppLauncher launcher) {
        LAUNCHERS.put(type, launcher);
    }

    public static synchronized AppLauncher get(int type) {
        return LAUNCHERS.get(type);
    }
}
