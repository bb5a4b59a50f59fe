/*
 * Supplies the plugin update framework with app-specific settings through IPluginConfig:
 * preference names, the update check URL, device id, network state, process name, file reading,
 * downloads and URL building. It is a process-wide singleton wrapping an AppContextProvider. The
 * methods that need app data fall back to fixed values when that provider is null.
 */
package com.ss.android.newmedia.plugin;

import android.content.Context;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.article.common.network.utils.RetrofitUtils;
import com.bytedance.common.plugin.IPluginConfig;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.ss.android.common.AppContextProvider;
import com.ss.android.common.util.FileUtils2;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.util.MultiProcessSharedProvider;
import com.ss.android.common.util.NetworkUtils;

import java.io.File;
import java.util.Map;

/**
 * Config 提供者
 */
public class PluginConfigProvider implements IPluginConfig {

    private static volatile PluginConfigProvider instance;

    private AppContextProvider appContextProvider;

    private PluginConfigProvider(AppContextProvider appContextProvider) {
        this.appContextProvider = appContextProvider;
    }

    /**
     * Double-checked locking on a volatile field; only the first caller's provider is kept, and
     * later arguments are ignored.
     */
    public static PluginConfigProvider getInstance(AppContextProvider appContextProvider) {
        if (instance == null) {
            synchronized (PluginConfigProvider.class) {
                if (instance == null) {
                    instance = new PluginConfigProvider(appContextProvider);
                }
            }
        }
        return instance;
    }

    @Override
    public String getPrefName() {
        return "ss_lite_plugins_pref";
    }

    /**
     * 获取检查更新URL，默认线上
     */
    @Override
    public String getCheckUpdateUrl() {
        // A URL stored under lite_plugin_check_url in the multi-process preferences overrides the
        // built-in default, but only if it is non-empty and passes MediaUtils.isHttpUrl.
        // Otherwise, or without a provider, the default is returned.
        if (appContextProvider != null) {
            String checkUrl = MultiProcessSharedProvider.getSharedPref(appContextProvider.getContext()).getString("lite_plugin_check_url", "");
            return !StringUtils.isEmpty(checkUrl) && MediaUtils.isHttpUrl(checkUrl) ? checkUrl : "http://static.example/site/download/app/apk/news_release2/app/pl/news_lite/127/ss_plugin_config.json";
        } else {
            return "http://static.example/site/download/app/apk/news_release2/app/pl/news_lite/127/ss_plugin_config.json";
        }
    }

    @Override
    public String getDeviceId(Context context) {
        if (appContextProvider != null) {
            // Without a provider there is no device id, and null is returned.
            return appContextProvider.getDeviceIdValue();
        }
        return null;
    }

    @Override
    public String getUpdateInfoKey() {
        return "lite_plugin_update_info";
    }

    @Override
    public boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    @Override
    public boolean isNetworkFast(Context context) {
        NetworkUtils.NetworkType type = NetworkUtils.getNetworkType2(context);
        // WiFi, 4G and 3G count as fast; every other network type counts as slow.
        return type == NetworkUtils.NetworkType.WIFI || type == NetworkUtils.NetworkType.MOBILE_4G || type == NetworkUtils.NetworkType.MOBILE_3G;
    }

    @Override
    public String getProcessName(Context context) {
        return IntentUtils.getCurProcessName(context);
    }

    @Override
    public String getFileString(File file) {
        return FileUtils2.readFileString(file);
    }

    @Override
    public boolean download(int requestType, String url, String fileName, String filePath) {
        boolean success = false;
        try {
            // Any exception during the download is printed and reported as false, the same as a
            // failed download.
            success = RetrofitUtils.downloadFile(requestType, url, fileName, null, filePath, null, null, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    @Override
    public String buildUrl(String url, Map<String, String> params) {
        UrlBuilder urlBuilder = new UrlBuilder(url);
        // The given params are merged into the parameters the builder holds for the URL before the
        // final string is built.
        urlBuilder.getParams().putAll(params);
        return urlBuilder.build();
    }

}
