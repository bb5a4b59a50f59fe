package com.ss.android.theme;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tells the registered views and pages when the night mode is switched. Listeners are held
 * weakly, so a page that forgets to unregister can still be collected.
 */
public class ListenerRegistry {
    private static final Map<LifecycleListener, Boolean> sListeners = new WeakHashMap<>();

    public static void register(LifecycleListener listener) {
        if (listener != null) {
            synchronized (sListeners) {
                sListeners.put(listener, Boolean.TRUE);
            }
        }
    }

    public static void unregister(LifecycleListener listener) {
        synchronized (sListeners) {
            sListeners.remove(listener);
        }
    }

    /**
     * Stores the mode for the dialogs and passes it to every listener.
     */
    public static void notifyNightModeChanged(Context context, boolean nightMode) {
        DialogFactory.setNightMode(nightMode);
        List<LifecycleListener> listeners;
        synchronized (sListeners) {
            listeners = new ArrayList<>(sListeners.keySet());
        }
        for (LifecycleListener listener : listeners) {
            if (listener != null) {
                listener.applyNightMode(nightMode);
            }
        }
    }

    /**
     * Passes the mode to an activity that listens for it itself.
     */
    public static void applyNightMode(Context context, boolean nightMode) {
        if (context instanceof LifecycleListener) {
            ((LifecycleListener) context).applyNightMode(nightMode);
        }
    }

    public interface LifecycleListener {
        void applyNightMode(boolean nightMode);
    }
}
