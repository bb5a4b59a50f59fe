package com.ss.android.common.util.json;

import org.json.JSONObject;

/** A model that reads more from the JSON after its keyed fields are filled. */
public interface JsonExtraHandler {
    void parseJson(JSONObject json);
}
