package com.ss.android.common.util.json;

import org.json.JSONObject;

import java.lang.reflect.Field;

/** A model that reads some of its keyed fields itself. */
public interface JsonFieldHandler {
    /** Reads the field for key itself; true when done, false to let the binder read it. */
    boolean parseField(String key, Field field, JSONObject json);

    /** True to leave the field for key unread. */
    boolean skipField(String key, Field field, JSONObject json);
}
