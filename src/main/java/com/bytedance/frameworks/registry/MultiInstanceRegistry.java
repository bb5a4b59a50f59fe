package com.bytedance.frameworks.registry;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>Registry for {@link android.content.BroadcastReceiver} like components.</p>
 * <p>
 * Target components must be classes or interfaces, uses WeakReference internally.
 * </p>
 */

public class MultiInstanceRegistry {
    /**
     * Keyed by class name, so same-named classes share one list. References are weak, so
     * registering does not keep an instance alive. Cleared references are skipped on read.
     */
    private static HashMap<String, LinkedList<WeakReference<?>>> instances = new HashMap<>();

    /**
     * Get instances which cast to certain class or interface.
     *
     * @param clazz target class
     * @param <T>   the return type of instance list
     * @return list of instances. empty list will return if nothing found.
     */
    public static <T> List<T> getInstances(Class<T> clazz) {
        // register locks the same map object.
        synchronized (instances) {
            if (instances == null)
                return null;

            List<WeakReference<?>> list = instances.get(clazz.getName());
            // A new list is built on every call. An unknown class gives an empty list, not null.
            List<T> validList = new LinkedList<>();
            if (list == null)
                return validList;
            for (WeakReference<?> ref : list) {
                // The unchecked cast holds because register only accepts instances of the class
                // they are keyed under.
                @SuppressWarnings("unchecked") T instance = (T) ref.get();
                if (instance != null) {
                    validList.add(instance);
                }
            }
            return validList;
        }
    }

    /**
     * Register an instance with a component class.
     *
     * @param clazz    the super class this instance should cast to.
     * @param instance target instance.
     * @param <T>      base class
     */
    public static <T, K extends T> void register(Class<T> clazz, K instance) {
        // Null arguments are ignored without error.
        if (instance == null || clazz == null)
            return;

        synchronized (instances) {
            if (instances == null) {
                instances = new HashMap<>();
            }
            String key = clazz.getName();
            LinkedList<WeakReference<?>> list = instances.get(key);
            if (list == null) {
                list = new LinkedList<>();
                instances.put(key, list);
            }
            Iterator<WeakReference<?>> it = list.iterator();
            while (it.hasNext()) {
                if (it.next().get() == null) {
                    it.remove();
                }
            }
            // Registering the same instance twice adds two references, so a broadcast reaches it
            // twice.
            list.add(new WeakReference <T> (instance));
        }
    }

    /**
     * Get a broadcaster which will send control to all registered instances corresponding to this class.
     *
     * @param clazz base class
     * @param <T>   base class
     * @return newly create broadcaster, if the method you called has return value, the return will be <STRONG>null</STRONG>
     */
    @SuppressWarnings("unchecked")
    public static <T> T createBroadcaster(Class<T> clazz) {
        BroadcastHandler handler = new BroadcastHandler(clazz);
        // Proxy.newProxyInstance accepts only interfaces. Passing a class throws
        // IllegalArgumentException.
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(),
                new Class<?>[]{clazz},
                handler);
    }
}
