package com.bytedance.frameworks.baselib.network.http.util;

/**
 * An out parameter: the callee puts its result in value.
 */
public class ValueHolder<T> {
    public T value;
}
