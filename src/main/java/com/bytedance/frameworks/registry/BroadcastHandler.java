/*
 * Proxy handler that relays each interface call to every live instance registered under the target
 * class in MultiInstanceRegistry, fetched fresh on each call.
 */
package com.bytedance.frameworks.registry;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;

final class BroadcastHandler implements InvocationHandler {
    final Class targetClass;

    BroadcastHandler(Class clazz) {
        this.targetClass = clazz;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        List instances = MultiInstanceRegistry.getInstances(targetClass);
        if (instances != null) {
            for (Object instance : instances) {
                method.invoke(instance, args);
            }
        }
        // The targets' results are discarded; the proxy call always returns null.
        return null;
    }
}
