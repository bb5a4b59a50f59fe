/*
 * Routes the app's push switches into PushSetting. Every method fetches the shared PushSetting and
 * initialises it with the given context, then reads or writes one value. The push-enable flag goes
 * through PushSetting's own getter and setter. Every other notify writes under a fixed string key.
 */
package com.bytedance.common.plugin.interfaces.pushmanager;

import android.content.Context;

import com.bytedance.common.plugin.interfaces.pushmanager.setting.PushSetting;

/** The app's way to hand its push switches to the push service: each notify stores the value. */
public class PushSettingManager {

    private static final PushSettingManager sInstance = new PushSettingManager();

    public static PushSettingManager getInstance() {
        return sInstance;
    }

    /**
     * Every public method goes through here, so init(context) runs before each read or write,
     * whichever method is called first.
     */
    private PushSetting settings(Context context) {
        PushSetting setting = PushSetting.getInstance();
        setting.init(context);
        return setting;
    }

    public boolean isPushNotifyEnable(Context context) {
        return settings(context).isPushNotifyEnable();
    }

    public void notifyPushEnableChange(Context context, boolean enabled) {
        settings(context).setPushNotifyEnable(enabled);
    }

    public void notifyAllowNetwork(Context context, boolean allow) {
        // These keys are plain literals that readers of PushSetting must match; a renamed key no
        // longer finds values stored before.
        settings(context).write("allow_network", allow);
    }

    public void notifyAllowSettingsNotifyEnable(Context context, boolean allow) {
        settings(context).write("allow_settings_notify_enable", allow);
    }

    public void notifyShutPushOnStopService(Context context, boolean shut) {
        settings(context).write("shut_push_on_stop_service", shut);
    }

    public void notifyAllowPushJobService(Context context, boolean allow) {
        settings(context).write("allow_push_job_service", allow);
    }

    public void notifyAllowOffAlive(Context context, boolean allow) {
        settings(context).write("allow_off_alive", allow);
    }

    public void notifyAllowPushDaemonMonitor(Context context, boolean allow) {
        settings(context).write("allow_push_daemon_monitor", allow);
    }

    public void notifyUninstallQuestionUrl(Context context, String url) {
        settings(context).write("uninstall_question_url", url);
    }

    public void notifyWakeupBlackListPackages(Context context, String packages) {
        settings(context).write("wakeup_black_list_packages", packages);
    }

    public void setRequestSenderInterval(Context context, int seconds) {
        // The value is stored as seconds, as the key's suffix says; no range check is made here.
        settings(context).write("update_sender_interval_time_second", seconds);
    }

    /** The app's latest location, for the push service to send along. */
    public void notifyLoc(Context context, String location) {
        // The location string is stored as given, without parsing.
        settings(context).write("loc", location);
    }
}
