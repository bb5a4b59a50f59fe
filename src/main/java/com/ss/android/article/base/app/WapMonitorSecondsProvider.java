/*
 * Supplies the push settings interface with the WAP monitor interval read from the app settings
 * held by AppData.
 */
package com.ss.android.article.base.app;

import com.ss.android.newmedia.settings.PushSettingsStore;

public class WapMonitorSecondsProvider implements PushSettingsStore {

    @Override
    public int getWapMonitorSeconds() {
        return AppData.getInstance3().getAppSettings().getWapMonitorSeconds();
    }
    
}
