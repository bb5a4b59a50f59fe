/*
 * Null-safe checks on a context or fragment through the ForwardHost interface; anything that does
 * not implement it, including null, counts as inactive, not view-valid and destroyed.
 */
package com.ss.android.common.app;

import android.content.Context;
import android.support.v4.app.Fragment;

public class LifecycleUtils {
    public LifecycleUtils() {
    }

    public static boolean isContextViewValid(Context context) {
        return context instanceof ForwardHost?((ForwardHost)context).isViewValid():false;
    }

    public static boolean isFragmentActive(Fragment fragment) {
        return fragment instanceof ForwardHost?((ForwardHost)fragment).isActive():false;
    }

    public static boolean isContextActive(Context context) {
        return context instanceof ForwardHost?((ForwardHost)context).isActive():false;
    }

    public static boolean isContextDestroyed(Context context) {
        // For a BaseActivity this is true only after onDestroy, since isViewValid reads its
        // destroyed flag.
        return context instanceof ForwardHost?!((ForwardHost)context).isViewValid():true;
    }
}
