package com.bytedance.article.common.metrics;

import com.ss.android.common.applog.AppLog;

/**
 * The status a failed request stands for (as AppLog reports it); out[0] gets its message.
 */
public class HttpExceptionChecker {
    public static int check(Throwable e, String[] out) {
        return AppLog.getErrorCode(e, out);
    }
}
