package com.ss.android.common.util.json;

import org.json.JSONObject;

/** Makes the model object a JSON object stands for, or null to let the binder make it. */
public interface JsonParser {
    Object parse(Class<?> classType, JSONObject json);
}
