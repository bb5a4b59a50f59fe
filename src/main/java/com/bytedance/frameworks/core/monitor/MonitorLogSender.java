package com.bytedance.frameworks.core.monitor;

import java.util.List;

/**
 * Uploads a batch of the trace-log store (a JSON payload) to the monitor's report hosts: those of
 * the running reporter's config, else the default collect URL.
 */
public class MonitorLogSender {
    static final String DEFAULT_URL = "https://mon.stats-api.example/monitor/collect/";

    public static boolean send(String data) {
        MonitorReporter reporter = MonitorReporter.getInstance();
        if (reporter != null) {
            return reporter.send(data);
        }
        return MonitorReporter.post(DEFAULT_URL, data);
    }

    static List<String> defaultHosts() {
        return java.util.Collections.singletonList(DEFAULT_URL);
    }
}
