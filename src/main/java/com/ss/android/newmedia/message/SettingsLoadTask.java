/*
 * Background thread that refreshes the log config and then reports the loaded notify state, in
 * that order.
 */
package com.ss.android.newmedia.message;

import com.bytedance.common.utility.concurrent.ThreadPlus;

class SettingsLoadTask extends ThreadPlus {

    final MessageSettings mSettings;

    SettingsLoadTask(MessageSettings settings) {
        mSettings = settings;
    }

    @Override
    public void run() {
        mSettings.refreshLogConfig();
        mSettings.reportSettingsLoaded();
    }
}
