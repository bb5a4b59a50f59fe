package com.bytedance.article.common.metrics;

/**
 * Posted on the message bus when the performance monitor has started (status > 0) or failed.
 */
public class MonitorInitedEvent {
    public final int status;

    public MonitorInitedEvent(int status) {
        this.status = status;
    }
}
