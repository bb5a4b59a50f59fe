/*
 * All subscriptions live in one static map from descriptor to list, and every read or write of the
 * map holds the map's own lock. register finds annotated methods by reflection and files each
 * under its parameter type with the default tag; no other tag is used here. deliver copies the
 * matching subscriptions while holding the lock, then calls them after releasing it. post from a
 * thread other than the main thread queues deliver on a Handler for the main looper, which is
 * created on first use.
 */
package com.ss.android.messagebus;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.common.utility.Logger;
import com.ss.android.messagebus.hierarchy.HierarchyTypeResolver;
import com.ss.android.messagebus.hierarchy.TypeResolver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's event bus. register(obj) files each {@link Subscriber} method of obj under its
 * parameter type; post(event) calls, on the main thread, every method filed under the event's
 * class or one of its superclasses or interfaces. unregister(obj) removes obj's methods.
 */
public class MessageBus {

    private static final String TAG = "MessageBus";

    /**
     * Pairs a registered object with one of its methods. equals is not overridden, so list.remove
     * in unregister finds the entry by identity.
     */
    private static final class Subscription {
        final Object target;
        final Method method;

        Subscription(Object target, Method method) {
            this.target = target;
            this.method = method;
        }
    }

    private static final Map<EventDescriptor, CopyOnWriteArrayList<Subscription>> sSubscriptions =
            new HashMap<EventDescriptor, CopyOnWriteArrayList<Subscription>>();
    /**
     * Gives the descriptors an event is looked up under, beginning from the descriptor of its own
     * class.
     */
    private static final TypeResolver sResolver = new HierarchyTypeResolver();
    /**
     * Created the first time post runs off the main thread, under the MessageBus.class lock rather
     * than the map's lock.
     */
    private static Handler sMainHandler;

    public static void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (sSubscriptions) {
            for (Method method : findSubscriberMethods(subscriber.getClass())) {
                EventDescriptor key = new EventDescriptor(method.getParameterTypes()[0], EventDescriptor.DEFAULT_TAG);
                CopyOnWriteArrayList<Subscription> list = sSubscriptions.get(key);
                if (list == null) {
                    list = new CopyOnWriteArrayList<Subscription>();
                    sSubscriptions.put(key, list);
                }
                // Registering the same object twice adds nothing: a method is skipped if the same
                // target, compared by identity, already has it in this list.
                boolean present = false;
                for (Subscription s : list) {
                    if (s.target == subscriber && s.method.equals(method)) {
                        present = true;
                        break;
                    }
                }
                if (!present) {
                    list.add(new Subscription(subscriber, method));
                }
            }
        }
    }

    public static void unregister(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (sSubscriptions) {
            // Removing while iterating is allowed because a CopyOnWriteArrayList iterator walks a
            // snapshot. Lists left empty stay in the map.
            for (CopyOnWriteArrayList<Subscription> list : sSubscriptions.values()) {
                for (Subscription s : list) {
                    if (s.target == subscriber) {
                        list.remove(s);
                    }
                }
            }
        }
    }

    /** Delivers the event to its subscribers: at once on the main thread, else posted to it. */
    public static void post(final Object event) {
        if (event == null) {
            return;
        }
        // On the main thread the event is delivered at once, so post returns only after every
        // subscriber has run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
            return;
        }
        synchronized (MessageBus.class) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        // The lookup happens when the Runnable runs, so subscribers registered or unregistered
        // before then decide who receives the event.
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(event);
            }
        });
    }

    private static void deliver(Object event) {
        EventDescriptor own = new EventDescriptor(event.getClass(), EventDescriptor.DEFAULT_TAG);
        List<Subscription> targets = new ArrayList<Subscription>();
        synchronized (sSubscriptions) {
            // The LinkedHashSet drops repeated descriptors but keeps the resolver's order, so a
            // key returned twice is not delivered twice.
            for (EventDescriptor key : new LinkedHashSet<EventDescriptor>(sResolver.resolveHierarchy(own, event))) {
                List<Subscription> list = sSubscriptions.get(key);
                if (list != null) {
                    targets.addAll(list);
                }
            }
        }
        // Subscribers run after the lock is released, so their code does not hold up register or
        // unregister on other threads. A subscriber unregistered during this loop still receives
        // the current event.
        for (Subscription s : targets) {
            try {
                s.method.invoke(s.target, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                // An access failure is only logged, and delivery goes on to the next subscriber.
                Logger.w(TAG, "cannot call " + s.method + ": " + e);
            }
        }
    }

    private static List<Method> findSubscriberMethods(Class<?> clazz) {
        List<Method> result = new ArrayList<Method>();
        List<String> seen = new ArrayList<String>();
        // Walks from the class up through its superclasses and stops at Object or at the first
        // class in java. or android.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("java.") || name.startsWith("android.")) {
                break;
            }
            for (Method m : c.getDeclaredMethods()) {
                // Only non-static methods annotated with Subscriber that take exactly one
                // parameter qualify.
                if (!m.isAnnotationPresent(Subscriber.class) || m.getParameterTypes().length != 1
                        || Modifier.isStatic(m.getModifiers())) {
                    continue;
                }
                // Subclasses are scanned first. For example, if Child and Parent both declare
                // onEvent(Foo), Child's method is kept and Parent's is skipped.
                String signature = m.getName() + "(" + m.getParameterTypes()[0].getName() + ")";
                if (seen.contains(signature)) {
                    continue; // overridden in a subclass
                }
                seen.add(signature);
                // This lets private subscriber methods be called through invoke.
                m.setAccessible(true);
                result.add(m);
            }
        }
        return result;
    }
}
