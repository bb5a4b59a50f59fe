package com.bytedance.frameworks.core.upload;

import org.json.JSONObject;

/**
 * The answer to an event upload: the HTTP status (-1 when no answer came) and the JSON body.
 */
public class UploadResponse {
    public int code;
    public JSONObject json;
}
