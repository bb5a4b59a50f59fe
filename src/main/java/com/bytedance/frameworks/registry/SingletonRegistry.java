package com.bytedance.frameworks.registry;

import java.util.HashMap;

/**
 * <p>Singleton registry class.</p>
 * <p>If two objects share the same class name, they will be regarded as the same class.</p>
 */
public class SingletonRegistry {
    /**
     * Class name, then instance name, then instance. Each name holds one instance.
     */
    private static HashMap<String, HashMap<String, ?>> instancesByName = new HashMap<>();

    /**
     * Get instance of certain class.
     *
     * @param superClazz component class
     * @param <T>        class type
     * @return registered instance, <STRONG>null</STRONG> if not found.
     */
    public static <T> T get(Class<T> superClazz) {
        synchronized (instancesByName) {
            if (instancesByName == null || superClazz == null)
                return null;

            String clazzName = superClazz.getName();
            if (instancesByName.containsKey(clazzName)) {
                HashMap<String, ?> registry = instancesByName.get(clazzName);
                // With several named instances, the one returned follows HashMap iteration order,
                // not registration order.
                if (registry == null || registry.size() == 0)
                    return null;

                //noinspection unchecked
                return (T) registry.values().iterator().next();
            }

            return null;
        }
    }

    /**
     * Put an instance / factory of certain class
     *
     * @param superClazz target class
     * @param instance   target instance
     * @param <T>        class type
     */
    public static <T> void put(Class<T> superClazz, T instance) {
        // A null name falls back to the instance's runtime class name. A second instance of the
        // same concrete class replaces the first.
        putNamed(superClazz, instance, null);
    }


    /**
     * Put an instance / factory of certain class, with an intance name.
     *
     * @param superClazz   target class
     * @param instance     target instance
     * @param instanceName instance name, instance with same name will be overwritten.
     * @param <T>          class type
     */
    public static <T> void putNamed(Class<T> superClazz, T instance, String instanceName) {
        synchronized (instancesByName) {
            if (instance == null || superClazz == null)
                return;

            if (instancesByName == null) instancesByName = new HashMap<>();

            String clazzName = superClazz.getName();
            HashMap<String, T> registry = (HashMap<String, T>) instancesByName.get(clazzName);

            if (registry == null) {
                registry = new HashMap<String, T>();
                instancesByName.put(clazzName, registry);
            }

            // A repeated name replaces the earlier instance.
            if (instanceName != null)
                registry.put(instanceName, instance);
            else
                registry.put(instance.getClass().getName(), instance);
        }
    }
}
