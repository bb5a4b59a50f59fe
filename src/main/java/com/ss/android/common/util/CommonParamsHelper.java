package com.ss.android.common.util;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/** Shares the common request params (device, app, channel ...) with the app's other processes. */
public class CommonParamsHelper {

    static final String KEY = "common_params";

    public static void saveParams(Context context, Map<String, String> params) {
        if (context == null || params == null || params.isEmpty()) {
            return;
        }
        MultiProcessSharedProvider.edit(context).putString(KEY, new JSONObject(params).toString()).apply();
    }
}
