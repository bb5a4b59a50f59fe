package com.ss.android.common.callback;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.common.utility.collection.WeakContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app-wide callback center. Parts register an {@link ActionCallback} for a
 * {@link CallbackType}; a notification of that type hands its params to each callback still
 * alive (callbacks are held weakly). A notification made off the main thread is queued for the
 * main thread; flush() delivers the queue at once. The several method names are the same calls
 * under the names their callers use.
 */
public class StatTracker {

    /** A notification type. Subclasses may refuse params that do not fit. */
    public static class CallbackType {
        private final String mName;

        public CallbackType(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }

        /** Whether a notification with these params reaches the callbacks. */
        public boolean isValidArgs(Object... params) {
            return true;
        }

        /** True when params has at least count entries and each of the first count is null or of its type. */
        protected boolean checkArgTypes(Object[] params, int count, Class<?>[] types) {
            if (params == null || params.length < count || types == null || types.length < count) {
                return false;
            }
            for (int i = 0; i < count; i++) {
                if (params[i] != null && !types[i].isInstance(params[i])) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public String toString() {
            return mName;
        }
    }

    private static final Map<CallbackType, WeakContainer<ActionCallback>> sCallbacks =
            new HashMap<CallbackType, WeakContainer<ActionCallback>>();
    private static final List<Runnable> sPending = new ArrayList<Runnable>();
    private static Handler sMainHandler;

    public static void addCallback(CallbackType type, ActionCallback callback) {
        if (type == null || callback == null) {
            return;
        }
        synchronized (sCallbacks) {
            WeakContainer<ActionCallback> container = sCallbacks.get(type);
            if (container == null) {
                container = new WeakContainer<ActionCallback>();
                sCallbacks.put(type, container);
            }
            container.add(callback);
        }
    }

    public static void register(CallbackType type, ActionCallback callback) {
        addCallback(type, callback);
    }

    public static void removeCallback(CallbackType type, ActionCallback callback) {
        if (type == null || callback == null) {
            return;
        }
        synchronized (sCallbacks) {
            WeakContainer<ActionCallback> container = sCallbacks.get(type);
            if (container != null) {
                container.remove(callback);
            }
        }
    }

    public static void unregister(CallbackType type, ActionCallback callback) {
        removeCallback(type, callback);
    }

    /** Hands params to every callback of the type, now on the main thread, else queued for it. */
    public static void notifyCallback(final CallbackType type, final Object... params) {
        if (type == null || !type.isValidArgs(params)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(type, params);
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                synchronized (sPending) {
                    if (!sPending.remove(this)) {
                        return;
                    }
                }
                deliver(type, params);
            }
        };
        synchronized (sPending) {
            sPending.add(task);
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        sMainHandler.post(task);
    }

    private static void deliver(CallbackType type, Object... params) {
        WeakContainer<ActionCallback> container;
        synchronized (sCallbacks) {
            container = sCallbacks.get(type);
        }
        if (container == null) {
            return;
        }
        for (ActionCallback callback : container) {
            callback.onCallback(params);
        }
    }

    /** Delivers the queued notifications now, in the order they were made. */
    public static void flush() {
        List<Runnable> tasks;
        synchronized (sPending) {
            tasks = new ArrayList<Runnable>(sPending);
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }

    public static void record() {
        flush();
    }

    public static void dispatch(CallbackType type, Object... params) {
        notifyCallback(type, params);
    }

    public static void track(CallbackType type, Object... params) {
        notifyCallback(type, params);
    }

    public static void trackEvent(CallbackType type, Object... params) {
        notifyCallback(type, params);
    }

    public static void post(CallbackType type, Object... params) {
        notifyCallback(type, params);
    }

    public static void report(CallbackType type, Object... params) {
        notifyCallback(type, params);
    }

    public static void notifyEvent(CallbackType type, Object... params) {
        notifyCallback(type, params);
    }

    public static void onEvent(CallbackType type, Object... params) {
        notifyCallback(type, params);
    }
}
