/*
 * Lazily created singleton that keeps one integer setting, notify_platform_expired_period. It
 * registers itself as an IPushSettingsListener when constructed, so the settings framework drives
 * it. The value defaults to 5, is read from and written to SharedPreferences under the same key,
 * and can be replaced by server settings through onSettingsUpdate.
 */
package com.ss.android.account;

import android.content.SharedPreferences;

import com.bytedance.frameworks.registry.MultiInstanceRegistry;
import com.ss.android.IPushSettingsListener;

import org.json.JSONObject;

/**
 * 第三方平台过期设置
 */
public class PlatformExpiredSettings implements IPushSettingsListener {

    private int mExpiryPeriod = 5; // 过期周期

    private static PlatformExpiredSettings mInstance;

    private PlatformExpiredSettings() {
        MultiInstanceRegistry.register(IPushSettingsListener.class, this);
    }

    public static synchronized PlatformExpiredSettings getInstance() {
        if (mInstance == null) {
            mInstance = new PlatformExpiredSettings();
        }
        return mInstance;
    }

    @Override
    public void onCollectSettings(boolean force) {}

    @Override
    public void onLoadSettings(SharedPreferences prefs) {
        // A stored value is taken as it is, whatever its sign; only a missing key falls back to 5.
        mExpiryPeriod = prefs.getInt("notify_platform_expired_period", 5);
    }

    @Override
    public void onUserSettings(JSONObject pushSettings) {}

    @Override
    public boolean onSettingsUpdate(JSONObject pushSettings) {
        boolean modified = false;

        int expiryPeriod = pushSettings.optInt("notify_platform_expired_period", -1);
        // optInt returns -1 for a missing or non-numeric key, so negative values are ignored and 0
        // is accepted. The method returns true only when the period changes: from 5, a value of 7
        // gives true, and a second 7 gives false.
        if (expiryPeriod > -1) {
            if (expiryPeriod != mExpiryPeriod) {
                mExpiryPeriod = expiryPeriod;
                modified = true;
            }
        }
        return modified;
    }

    @Override
    public void onDeviceInfoReady() {}

    @Override
    public void onSaveSettings(SharedPreferences.Editor editor) {
        editor.putInt("notify_platform_expired_period", mExpiryPeriod);
    }

    @Override
    public void onSettingsReady() {}

        public void onDestroy() {}

    public int getExpiryPeriod() {
        return mExpiryPeriod;
    }
}
