package com.ss.android.common.app;

/**
 * A screen (activity or fragment) that callers ask before they touch its views or post work to it.
 */
public interface ForwardHost {
    /**
     * False once the host is destroyed.
     */
    boolean isViewValid();

    /**
     * True between resume and pause.
     */
    boolean isActive();
}
