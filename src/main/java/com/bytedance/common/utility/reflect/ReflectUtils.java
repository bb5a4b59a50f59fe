package com.bytedance.common.utility.reflect;

import java.lang.reflect.Method;

/**
 * Calls methods by name, for APIs a library may or may not have.
 */
public class ReflectUtils {

    /**
     * The static method name(paramTypes) of cls called with args; fallback[0] (or null) when the
     * method is missing or throws.
     */
    public static Object invokeStaticMethod(Class<?> cls, String name, Class<?>[] paramTypes, Object[] args,
                                            Object[] fallback) {
        try {
            Method method = cls.getDeclaredMethod(name, paramTypes);
            method.setAccessible(true);
            return method.invoke(null, args);
        } catch (Throwable e) {
            return fallback != null && fallback.length > 0 ? fallback[0] : null;
        }
    }
}
