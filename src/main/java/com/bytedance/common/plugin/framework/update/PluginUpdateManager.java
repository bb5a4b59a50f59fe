package com.bytedance.common.plugin.framework.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.common.plugin.BasePluginConfig;
import com.bytedance.common.plugin.IPluginConfig;
import com.bytedance.common.plugin.framework.model.PluginInfo;
import com.bytedance.common.plugin.framework.model.ProcessType;
import com.ss.android.common.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the plugin update service. The plugins' code is built into this app, so there is
 * nothing to download: init() registers the app's plugins, reads the last update answer (kept
 * under the config's key, else the app's default answer) and reports the check finished without
 * change; then, in the main process and off its thread, it asks the config's check url for the
 * current answer, keeps it, and reports the check finished changed when it differs from the kept
 * one. startInstall() hands the install on.
 */
public class PluginUpdateManager {

    public interface UpdateListener {
        void onRegisterPlugins();

        void onDownloadSuccess(String pluginPkg);

        void onCheckFinished(boolean changed);
    }

    private static PluginUpdateManager sInstance;
    private static final Map<String, PluginInfo> sPlugins = new LinkedHashMap<String, PluginInfo>();

    private final UpdateListener mListener;

    private PluginUpdateManager(UpdateListener listener) {
        mListener = listener;
    }

    public static synchronized PluginUpdateManager getInstance() {
        return sInstance;
    }

    /** launchCallback is the app's hook for starting a downloaded plugin; none is started here. */
    public static void init(final Context context, final IPluginConfig config, Object launchCallback,
                            ProcessType processType, final UpdateListener listener) {
        synchronized (PluginUpdateManager.class) {
            sInstance = new PluginUpdateManager(listener);
        }
        if (listener != null) {
            listener.onRegisterPlugins();
        }
        String answer = null;
        if (context != null && config != null) {
            SharedPreferences prefs = context.getSharedPreferences(config.getPrefName(), Context.MODE_PRIVATE);
            answer = prefs.getString(config.getUpdateInfoKey(), null);
        }
        readAnswer(answer != null ? answer : BasePluginConfig.defaultUpdateConfig);
        if (listener != null) {
            listener.onCheckFinished(false);
        }
        if (processType == ProcessType.MAIN && context != null && config != null) {
            final String kept = answer;
            new Thread("PluginUpdateCheck") {
                @Override
                public void run() {
                    check(context, config, kept, listener);
                }
            }.start();
        }
    }

    /** Fetches the current answer; a new one is kept, read and reported as a change. */
    static void check(Context context, IPluginConfig config, String kept, UpdateListener listener) {
        try {
            if (!config.isNetworkAvailable(context)) {
                return;
            }
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("device_id", config.getDeviceId(context));
            String answer = NetworkUtils.executeGet(-1, config.buildUrl(config.getCheckUpdateUrl(), params));
            if (answer == null || !"success".equals(new JSONObject(answer).optString("message")) || answer.equals(kept)) {
                return;
            }
            readAnswer(answer);
            SharedPreferences prefs = context.getSharedPreferences(config.getPrefName(), Context.MODE_PRIVATE);
            prefs.edit().putString(config.getUpdateInfoKey(), answer).commit();
            if (listener != null) {
                listener.onCheckFinished(true);
            }
        } catch (Exception e) {
            // no answer this time: the kept one stays
        }
    }

    static void readAnswer(String answer) {
        synchronized (sPlugins) {
            sPlugins.clear();
            if (answer == null) {
                return;
            }
            try {
                JSONObject data = new JSONObject(answer).optJSONObject("data");
                JSONArray list = data == null ? null : data.optJSONArray("update_plugins");
                for (int i = 0; list != null && i < list.length(); i++) {
                    PluginInfo info = PluginInfo.fromJson(list.optJSONObject(i));
                    if (info != null) {
                        sPlugins.put(info.packageName, info);
                    }
                }
            } catch (Exception e) {
                // a broken answer lists no plugins
            }
        }
    }

    public static PluginInfo getPluginInfo(String pluginPkg) {
        synchronized (sPlugins) {
            return sPlugins.get(pluginPkg);
        }
    }

    /** Installs the registered plugins now; force also when nothing changed. */
    public void startInstall(boolean force) {
        if (mListener != null) {
            mListener.onCheckFinished(force);
        }
    }
}
