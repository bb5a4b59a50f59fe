package com.bytedance.article.common.metrics;

import com.bytedance.article.common.monitor.MonitorEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Times of the app's launch and the launch events measured before the reporter exists; those are
 * kept and reported once StatsReporter starts.
 */
public class LaunchTimer {
    /**
     * Taken when the launch code first touches the timer, in the application's start.
     */
    private static final long sAppStartTime = System.currentTimeMillis();
    private static long sLaunchTime = sAppStartTime;
    private static long sStartTimestamp = sAppStartTime;
    private static long sLaunchTimestamp = sAppStartTime;
    private static long sHotStartTime;
    private static long sSkipTime;
    private static boolean sMainLaunched;
    private static final List<MonitorEvent> sPending = new ArrayList<>();

    public static long getAppStartTime() {
        return sAppStartTime;
    }

    public static long getAppLaunchTime() {
        return sAppStartTime;
    }

    public static long getLaunchTime() {
        return sLaunchTime;
    }

    public static void setLaunchTime(long time) {
        sLaunchTime = time;
    }

    public static long getStartTimestamp() {
        return sStartTimestamp;
    }

    public static void setStartTimestamp(long time) {
        sStartTimestamp = time;
    }

    public static long getLaunchTimestamp() {
        return sLaunchTimestamp;
    }

    public static void setLaunchTimestamp(long time) {
        sLaunchTimestamp = time;
    }

    public static long getHotStartTime() {
        return sHotStartTime;
    }

    public static void setHotStartTime(long time) {
        sHotStartTime = time;
    }

    public static void setSkipTime(long time) {
        sSkipTime = time;
    }

    public static void setMainLaunched(boolean launched) {
        sMainLaunched = launched;
    }

    /**
     * The first launch after an upgrade does extra work, so its launch time is not measured.
     */
    public static void checkVersionUpgrade(int lastVersionCode, int versionCode) {
        if (lastVersionCode != versionCode) {
            sLaunchTime = 0;
        }
    }

    public static void record(MonitorEvent event) {
        addPendingEvent(event);
    }

    public static void addEvent(MonitorEvent event) {
        addPendingEvent(event);
    }

    /**
     * Reported at once when the reporter exists, else kept until it starts.
     */
    public static void addPendingEvent(MonitorEvent event) {
        if (event == null) {
            return;
        }
        synchronized (sPending) {
            if (StatsReporter.getInstance() == null) {
                sPending.add(event);
                return;
            }
        }
        StatsReporter.monitorDuration(event.name, event.type, event.value);
    }

    static void flushPendingEvents() {
        List<MonitorEvent> events;
        synchronized (sPending) {
            events = new ArrayList<>(sPending);
            sPending.clear();
        }
        for (MonitorEvent event : events) {
            StatsReporter.monitorDuration(event.name, event.type, event.value);
        }
    }
}
