package com.ss.android.article.base.monitor;

import com.bytedance.article.common.metrics.LaunchTimer;
import com.bytedance.article.common.metrics.StatsReporter;
import com.bytedance.article.common.monitor.MonitorEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Times launch stages by id. A stage runs from start to end, pause and resume leave out the time
 * in between (a dialog on screen), and stop drops it unreported.
 */
public class LaunchMonitor {
    private static final Map<Integer, Stage> sStages = new HashMap<>();

    public static synchronized void start(int id) {
        Stage stage = new Stage();
        stage.since = System.currentTimeMillis();
        sStages.put(id, stage);
    }

    public static synchronized void pause(int id) {
        Stage stage = sStages.get(id);
        if (stage != null && stage.since > 0) {
            stage.elapsed += System.currentTimeMillis() - stage.since;
            stage.since = 0;
        }
    }

    public static synchronized void resume(int id) {
        Stage stage = sStages.get(id);
        if (stage != null && stage.since == 0) {
            stage.since = System.currentTimeMillis();
        }
    }

    public static synchronized void stop(int id) {
        sStages.remove(id);
    }

    /**
     * Reports the stage's time as "launch_<id>", at most once.
     */
    public static void end(int id) {
        long duration;
        synchronized (LaunchMonitor.class) {
            Stage stage = sStages.remove(id);
            if (stage == null) {
                return;
            }
            duration = stage.elapsed + (stage.since > 0 ? System.currentTimeMillis() - stage.since : 0);
        }
        String name = "launch_" + id;
        if (StatsReporter.getInstance() != null) {
            StatsReporter.monitorDuration(name, "duration", duration);
        } else {
            LaunchTimer.addPendingEvent(new MonitorEvent(name, "duration", duration));
        }
    }

    private static class Stage {
        long since;
        long elapsed;
    }
}
