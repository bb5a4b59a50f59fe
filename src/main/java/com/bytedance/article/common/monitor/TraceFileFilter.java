/*
 * Accepts only names that start with ss_monitor_trace- and end with tt-trace.trace, the pattern of
 * the numbered trace files.
 */
package com.bytedance.article.common.monitor;

import java.io.File;
import java.io.FilenameFilter;

final class TraceFileFilter implements FilenameFilter {
    TraceFileFilter() {
    }

    @Override
    public boolean accept(File file, String filename) {
        return filename != null && filename.startsWith("ss_monitor_trace-") && filename.endsWith("tt-trace.trace");
    }
}
