package com.bytedance.common.plugin.interfaces.pushmanager.classhandle;

import android.content.Context;

/** The push SDK's class-loading hooks. The stand-in SDK is in the app's own dex, so nothing is hooked. */
public class PushClassLoader {

    public static void hackClassLoader(Context context) {
    }

    /** True when the error is a push SDK class that could not be loaded. */
    public static boolean isMatchPushClassNotFound(Throwable t) {
        for (Throwable e = t; e != null; e = e.getCause()) {
            if ((e instanceof ClassNotFoundException || e instanceof NoClassDefFoundError)
                    && e.getMessage() != null && e.getMessage().contains("pushmanager")) {
                return true;
            }
        }
        return false;
    }
}
