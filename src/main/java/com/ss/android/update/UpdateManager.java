package com.ss.android.update;

import android.content.Context;

import com.ss.android.newmedia.BaseAppData;

/**
 * Starts the update check at app start with the checker the app data chooses.
 */
public class UpdateManager {
    public static void checkUpdate(Context context, BaseAppData appData) {
        UpdateChecker.setInstance(appData.createUpdateChecker());
        if (appData.isUpdateSdkEnabled()) {
            UpdateHelper helper = UpdateHelper.getInstance();
            helper.setListener(appData);
            helper.startCheck();
        }
    }
}
