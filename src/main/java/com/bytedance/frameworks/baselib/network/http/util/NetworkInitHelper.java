/*
 * Start-up wiring for the network layer: it sets up the network params, passes the context to
 * AppLog, and installs a provider that fills each request's parameter map from AppLog.
 */
package com.bytedance.frameworks.baselib.network.http.util;

import android.content.Context;

import com.bytedance.frameworks.baselib.network.http.HttpConfig;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.ss.android.common.applog.AppLog;

import java.util.Map;

/**
 * Joins the transport to the app at start: every request gets AppLog's common parameters.
 */
public class NetworkInitHelper {
    public static void init(Context context) {
        NetworkParams.ensureInitialized();
        AppLog.onActivityCreate(context);
        HttpConfig.setCommonParamsProvider(new HttpConfig.CommonParamsProvider() {
            @Override
            public void putCommonParams(Map<String, String> params, boolean isPost) {
                // The map is filled in place, and isPost is passed through unchanged.
                AppLog.putCommonParams(params, isPost);
            }
        });
    }
}
