package com.bytedance.article.common.monitor;

/**
 * Marks the application whose metrics the monitor reports.
 */
public interface MetricsContextListener {
}
