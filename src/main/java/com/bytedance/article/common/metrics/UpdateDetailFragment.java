/*
 * Enables monitoring once, based on push settings. A lazily created singleton registers itself as
 * an IPushSettingsListener and checks the stored settings JSON both at construction and when
 * setCallback supplies the callback. The first settings object seen while a callback is set
 * decides the outcome: monitor_switch true or absent fires onMonitorEnabled, false does not, and
 * later updates are ignored either way.
 */
package com.bytedance.article.common.metrics;

import android.content.SharedPreferences;

import com.bytedance.frameworks.registry.MultiInstanceRegistry;
import com.bytedance.frameworks.registry.SingletonRegistry;
import com.ss.android.IPushSettingsListener;
import com.ss.android.ISettingsStore;

import org.json.JSONObject;

public class UpdateDetailFragment implements IPushSettingsListener {
    private static UpdateDetailFragment instance = null;
    private Callback callback;
    public boolean settingsLoaded = false;

    public interface Callback {
        void onMonitorEnabled();
    }

    @Override
    public void onDeviceInfoReady() {
    }

    @Override
    public void onLoadSettings(SharedPreferences sharedPreferences) {
    }

    @Override
    public void onUserSettings(JSONObject jSONObject) {
    }

    @Override
    public void onCollectSettings(boolean all) {
    }

    @Override
    public void onSettingsReady() {
    }

    @Override
    public void onSaveSettings(SharedPreferences.Editor editor) {
    }

    @Override
    public boolean onSettingsUpdate(JSONObject jSONObject) {
        // settingsLoaded is set only when a callback exists, so settings arriving before
        // setCallback are not consumed and setCallback re-reads them.
        if (jSONObject != null && !this.settingsLoaded && this.callback != null) {
            this.settingsLoaded = true;
            if (jSONObject.optBoolean("monitor_switch", true)) {
                this.callback.onMonitorEnabled();
            }
        }
        return false;
    }

    public static synchronized UpdateDetailFragment getInstance() {
        synchronized (UpdateDetailFragment.class) {
            if (instance == null) {
                instance = new UpdateDetailFragment();
            }
        }
        return instance;
    }

    private UpdateDetailFragment() {
        MultiInstanceRegistry.register(IPushSettingsListener.class, this);
        loadSettings();
    }

    public void loadSettings() {
        ISettingsStore iSettingsStore = SingletonRegistry.get(ISettingsStore.class);
        if (iSettingsStore != null) {
            onSettingsUpdate(iSettingsStore.getSettingsJson());
        }
    }

    public void setCallback(Callback callback) {
        // Only the first callback is kept; later calls do nothing.
        if (this.callback == null) {
            this.callback = callback;
            loadSettings();
        }
    }
}
