package com.ss.android.common.app;

/**
 * Web view workarounds switched by the server settings (values below 0 mean unset, 0 off, above 0
 * on).
 */
public class WebViewTweaker {
    private static int sTweakWebviewBug = -1;
    private static int sTweakDeviceMotion = -1;
    private static int sTweakDrawingCache = -1;

    public static void setTweakWebviewBug(int value) {
        sTweakWebviewBug = value;
    }

    public static void setTweakDeviceMotion(int value) {
        sTweakDeviceMotion = value;
    }

    public static void setTweakDrawingCache(int value) {
        sTweakDrawingCache = value;
    }
}
