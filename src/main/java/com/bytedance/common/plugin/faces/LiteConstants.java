package com.bytedance.common.plugin.faces;

/** Settings shared with the lite plugin. */
public class LiteConstants {

    private static volatile int sLogLevel = android.util.Log.WARN;

    /** The log level the plugin's code logs at (android.util.Log levels). */
    public static void setLogLevel(int level) {
        sLogLevel = level;
    }
}
