package com.bytedance.common.plugin.framework.util;

/** Process rules of the plugin framework. */
public class PluginUtil {

    private static final String WORK_PROCESS_SUFFIX = ":pushservice";

    /** True for the worker process that hosts the WORK plugins. */
    public static boolean isWorkProcess(String processName) {
        return processName != null && processName.endsWith(WORK_PROCESS_SUFFIX);
    }
}
