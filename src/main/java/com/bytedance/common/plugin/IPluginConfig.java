package com.bytedance.common.plugin;

import android.content.Context;

import java.io.File;
import java.util.Map;

/** What the app tells the plugin framework: where to check for updates, how to fetch and store. */
public interface IPluginConfig {
    String getPrefName();

    String getCheckUpdateUrl();

    String getDeviceId(Context context);

    String getUpdateInfoKey();

    boolean isNetworkAvailable(Context context);

    boolean isNetworkFast(Context context);

    String getProcessName(Context context);

    String getFileString(File file);

    boolean download(int requestType, String url, String fileName, String filePath);

    String buildUrl(String url, Map<String, String> params);
}
