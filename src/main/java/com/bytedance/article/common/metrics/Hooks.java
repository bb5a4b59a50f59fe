package com.bytedance.article.common.metrics;

import java.util.ArrayList;
import java.util.List;

/**
 * Listeners waiting for the app log to be ready; AppLog calls onAppLogReady once it has its
 * device id.
 */
public class Hooks {
    public static final Hooks instance = new Hooks();
    private final List<AppLogCallbacks.Listener> hooks = new ArrayList<>();

    public synchronized void addHook(AppLogCallbacks.Listener listener) {
        if (listener != null && !hooks.contains(listener)) {
            hooks.add(listener);
        }
    }

    public void onAppLogReady() {
        List<AppLogCallbacks.Listener> copy;
        synchronized (this) {
            copy = new ArrayList<>(hooks);
        }
        for (AppLogCallbacks.Listener listener : copy) {
            listener.onAppLogReady();
        }
    }
}
