package com.bytedance.article.common.monitor;

/**
 * The callers' other name for {@link MonitorEvent}.
 */
public class TimingEvent extends MonitorEvent {
    public TimingEvent(String name, String type, long value) {
        super(name, type, value);
    }
}
