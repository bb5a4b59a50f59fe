package com.bytedance.article.common.metrics;

import com.bytedance.article.common.monitor.MonitorEvent;

/**
 * The callers' other name for {@link MonitorEvent}.
 */
public class StatsEvent extends MonitorEvent {
    public StatsEvent(String name, String type, long value) {
        super(name, type, value);
    }
}
