/*
 * A shared ticker that keeps listeners in a copy-on-write list. The first listener to be added
 * creates a single daemon thread, which calls every listener every TICK_SECONDS. Removing a
 * listener leaves the thread running.
 */
package com.bytedance.frameworks.core.monitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The monitor's clock: one background thread that calls every listener each TICK_SECONDS, started
 * by the first listener.
 */
public class MonitorTimer {
    public static final long TICK_SECONDS = 10;
    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private static ScheduledExecutorService timer;

    public interface Listener {
        void onTimerTick();
    }

    public static synchronized void addListener(Listener listener) {
        // Null and already-registered listeners are ignored, so a listener is called at most once
        // per tick.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (timer == null) {
            timer = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "monitor-timer");
                thread.setDaemon(true);
                return thread;
            });
            // With a fixed delay, each tick starts TICK_SECONDS after the previous one ended, so a
            // slow listener pushes later ticks back instead of letting them pile up.
            timer.scheduleWithFixedDelay(MonitorTimer::tick, TICK_SECONDS, TICK_SECONDS, TimeUnit.SECONDS);
        }
    }

    public static void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    static void tick() {
        for (Listener listener : listeners) {
            try {
                listener.onTimerTick();
            } catch (Throwable t) {
                // one listener's failure does not stop the clock
            }
        }
    }
}
