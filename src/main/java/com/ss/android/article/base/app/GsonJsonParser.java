/*
 * Adapts one shared Gson instance to the GsonDependency interface for JSON parsing.
 */
package com.ss.android.article.base.app;

import com.bytedance.article.depend.GsonDependency;
import com.google.gson.Gson;

public class GsonJsonParser implements GsonDependency {

    private static final Gson gson = new Gson();

    @Override
    public <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

}
