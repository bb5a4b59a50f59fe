/*
 * Background thread that copies the current values of one MessageSettings instance into
 * PushSettingManager. Each int flag becomes a boolean by testing for a positive value. Fields are
 * read when the thread runs, so changes made before then are the ones sent.
 */
package com.ss.android.newmedia.message;

import com.bytedance.common.plugin.interfaces.pushmanager.PushSettingManager;
import com.bytedance.common.utility.concurrent.ThreadPlus;

class PushSettingsSyncTask extends ThreadPlus {

    final MessageSettings mSettings;

    PushSettingsSyncTask(MessageSettings settings) {
        mSettings = settings;
    }

    @Override
    public void run() {
        super.run();

        // Example: shutPushOnStopService 1 sends true, while 0 or -1 sends false.
        // sAllowSettingsNotifyEnable is static and is read from the class.
        PushSettingManager.getInstance().notifyShutPushOnStopService(mSettings.mContext, mSettings.shutPushOnStopService > 0 );
        PushSettingManager.getInstance().notifyAllowSettingsNotifyEnable(mSettings.mContext, MessageSettings.sAllowSettingsNotifyEnable > 0 );
        PushSettingManager.getInstance().notifyUninstallQuestionUrl(mSettings.mContext, mSettings.uninstallQuestionUrl);
        PushSettingManager.getInstance().notifyAllowPushJobService(mSettings.mContext, mSettings.allowPushJobService > 0 );
        PushSettingManager.getInstance().notifyAllowOffAlive(mSettings.mContext, mSettings.allowOffAlive > 0 );
        PushSettingManager.getInstance().notifyAllowPushDaemonMonitor(mSettings.mContext, mSettings.allowPushDaemonMonitor > 0 );
        PushSettingManager.getInstance().notifyWakeupBlackListPackages(mSettings.mContext, mSettings.wakeupBlackListPackages );
        PushSettingManager.getInstance().setRequestSenderInterval(mSettings.mContext, mSettings.requestSenderIntervalSecond);
    }
}
