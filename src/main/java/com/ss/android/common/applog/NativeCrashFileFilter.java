package com.ss.android.common.applog;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 用来过滤以 ss_native_crash- 开头的 native crash dump 文件
 */
final class NativeCrashFileFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String filename) {
        // Prefix match only; null names are rejected.
        return filename != null && filename.startsWith("ss_native_crash-");
    }
}
