package com.bytedance.article.depend;

/**
 * GsonProxy forwards here and returns null when no adapter is loaded.
 */
public interface GsonDependency {

    <T> T fromJson(String json, Class<T> cls);
}
