package com.bytedance.common.utility.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection in steps: wrap a class or an object, call a no-argument method or read a field, and
 * go on with the result. Fields and methods are looked up in the class and its superclasses,
 * private ones included. A failed step throws.
 */
public class Reflector {

    private final Class<?> mClass;
    private final Object mTarget;

    private Reflector(Class<?> clazz, Object target) {
        mClass = clazz;
        mTarget = target;
    }

    public static Reflector forClass(Class<?> clazz) {
        return new Reflector(clazz, null);
    }

    public static Reflector forObject(Object target) {
        return target == null ? null : new Reflector(target.getClass(), target);
    }

    public static Reflector wrap(Object target) {
        return forObject(target);
    }

    private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static Method findMethod(Class<?> clazz, String name, Class<?>[] types) throws NoSuchMethodException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                // look further up
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Calls a no-argument method (static when only the class is wrapped); null for a null result. */
    public Reflector invoke(String name) throws Exception {
        Object result = findMethod(mClass, name, new Class<?>[0]).invoke(mTarget);
        return forObject(result);
    }

    /** The field's value, wrapped as the given type; the value may be null. */
    public Reflector getField(String name, Class<?> type) throws Exception {
        Object value = findField(mClass, name).get(mTarget);
        return new Reflector(type, value);
    }

    public Reflector field(String name, Class<?> type) throws Exception {
        return getField(name, type);
    }

    public void setField(String name, Object value) throws Exception {
        findField(mClass, name).set(mTarget, value);
    }

    public void set(String name, Object value) throws Exception {
        setField(name, value);
    }

    /** The wrapped object. */
    public Object get() {
        return mTarget;
    }

    /** Calls a static method; on any failure gives the fallback (its first value), else null. */
    public static Object invokeStaticMethod(Class<?> clazz, String name, Class<?>[] types, Object[] args,
                                            Object... fallback) {
        try {
            return findMethod(clazz, name, types).invoke(null, args);
        } catch (Throwable t) {
            return fallback != null && fallback.length > 0 ? fallback[0] : null;
        }
    }
}
