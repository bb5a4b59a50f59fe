/*
 * Builds a JSONObject by chained put calls that never throw, and hands it out through getJson.
 */
package com.ss.android.article.base.imageutil;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonBuilder {
    private JSONObject json = new JSONObject();

    /**
     * If the put fails, the error is printed, the key is removed and the builder is returned, so
     * the chain continues without that key.
     */
    public JsonBuilder put(String key, int v) {
        try {
            json.put(key, v);
        } catch (JSONException e) {
            e.printStackTrace();
            json.remove(key);
        }
        return this;
    }

    public JsonBuilder put(String key, long v) {
        try {
            json.put(key, v);
        } catch (JSONException e) {
            e.printStackTrace();
            json.remove(key);
        }
        return this;
    }

    /**
     * Shares the same failure handling as the other puts: the key is left absent.
     */
    public JsonBuilder put(String key, Object v) {
        try {
            json.put(key, v);
        } catch (JSONException e) {
            e.printStackTrace();
            json.remove(key);
        }
        return this;
    }

    public JsonBuilder put(String key, boolean v) {
        try {
            json.put(key, v);
        } catch (JSONException e) {
            e.printStackTrace();
            json.remove(key);
        }
        return this;
    }

    public JSONObject getJson() {
        return json;
    }
}
