package com.bytedance.article.common.monitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One measured value for the monitor: a name, the kind of value ("duration", ...) and the value.
 */
public class MonitorEvent {
    public final String name;
    public final String type;
    public final long value;

    public MonitorEvent(String name, String type, long value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(type, value);
        } catch (JSONException e) {
            // an empty record is dropped by the logger
        }
        return json;
    }
}
