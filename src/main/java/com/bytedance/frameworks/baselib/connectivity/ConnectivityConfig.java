package com.bytedance.frameworks.baselib.connectivity;

import android.content.Context;

/**
 * Holds the app's answer to "is there a network now", asked before background uploads.
 */
public class ConnectivityConfig {
    public interface NetworkChecker {
        boolean isNetworkAvailable(Context context);
    }

    private static volatile NetworkChecker checker;

    public static void setChecker(NetworkChecker networkChecker) {
        checker = networkChecker;
    }

    /**
     * True when no checker is set, so that nothing is held back for want of one.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkChecker c = checker;
        return c == null || c.isNetworkAvailable(context);
    }
}
