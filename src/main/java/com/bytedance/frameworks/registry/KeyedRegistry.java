package com.bytedance.frameworks.registry;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Registry a component as factory with a related key.
 * <p>
 * Suitable for creating components with a related key.
 * Use this component if list of component needed.
 * </p>
 */
public class KeyedRegistry {
    /**
     * Class name, then key, then a list in registration order. Keys match by equals and hashCode.
     */
    private static HashMap<String, HashMap<Object, List<?>>> keyedInstances = new HashMap<>();

    /**
     * get a single instance corresponding to certain class.
     *
     * @param clazz component class
     * @param <T>   component type
     * @return the first found instance corresponding to a class.
     */
    public static <T> T get(Class <T> clazz) {
        // Same key string that putDefault uses.
        return getByKey(clazz, "DEFAULT_KEY");
    }

    /**
     * get a single instance corresponding to class and key.
     *
     * @param clazz  component class
     * @param key    related key
     * @param <T>    component type
     * @return the first found instance corresponding to a class and key.
     */
    public static <T> T getByKey(Class<T> clazz, Object key) {
        List <T> list = getAllByKey(clazz, key);
        // put appends, so the earliest registration for the key is returned.
        return list == null || list.size() == 0 ? null : list.get(0);

    }

    /**
     * Get a list of all instances corresponding to certain class and key.
     *
     * @param clazz component class
     * @param key    instances related key
     * @param <T>    the component class
     * @return the instance list related to this component and key, <STRONG>null</STRONG> if not found.
     */
    public static <T> List <T> getAllByKey(Class<T> clazz, Object key) {
        synchronized (keyedInstances) {
            // Returns null, not an empty list, when nothing is registered. Callers must check.
            if (keyedInstances == null)
                return null;

            HashMap <Object, List <?>> map = keyedInstances.get(clazz.getName());
            // The stored list itself is returned, so changes made by the caller affect later
            // lookups.
            if (map == null)
                return null;
            else
                //noinspection unchecked
                return (List <T>) map.get(key);
        }
    }

    /**
     * Register an instance for certain class and key.
     *
     * @param clazz     component class
     * @param instance  component instance
     * @param key       component instance related key
     * @param <T>   component class type
     * @param <K>   component instance type
     */
    public static <T, K extends T> void put(Class<T> clazz, K instance, Object key) {
        // Null instance or class is ignored. A null key is accepted, since HashMap allows it.
        if (instance == null || clazz == null)
            return;

        synchronized (keyedInstances) {
            if (keyedInstances == null) {
                keyedInstances = new HashMap<>();
            }
            String className = clazz.getName();
            HashMap<Object, List<?>> map = keyedInstances.get(className);
            if (map == null) {
                map = new HashMap <Object, List <?>>();
                keyedInstances.put(className, map);
            }
            //noinspection unchecked
            List <T> list = (List<T>) map.get(key);
            if (list == null) {
                list = new LinkedList <T> ();
                map.put(key, list);
            }
            // Strong references: unlike MultiInstanceRegistry, registered instances stay
            // reachable. Duplicates are appended.
            list.add(instance);
        }
    }

    /**
     * register an instance with default key for certain class.
     *
     * @param clazz     component class
     * @param instance  component instance
     * @param <T>       component class type
     * @param <K>       component instance type
     */
    public static <T, K extends T> void putDefault(Class<T> clazz, K instance) {
        // Pairs with get(Class), which reads the same key.
        put(clazz, instance, "DEFAULT_KEY");
    }
}
