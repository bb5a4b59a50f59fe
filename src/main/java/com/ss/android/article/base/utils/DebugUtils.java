package com.ss.android.article.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Whether the running build is debuggable (android:debuggable), for debug-only logging and
 * checks.
 */
public final class DebugUtils {
    private DebugUtils() {
    }

    public static boolean isDebug(Context context) {
        if (context == null) {
            return false;
        }
        ApplicationInfo info = context.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
