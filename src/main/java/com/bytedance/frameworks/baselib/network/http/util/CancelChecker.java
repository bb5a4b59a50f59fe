/*
 * Answers whether the work it stands for has been canceled; TaskInfo implements it.
 */
package com.bytedance.frameworks.baselib.network.http.util;

public interface CancelChecker {
    boolean isCanceled();
}
