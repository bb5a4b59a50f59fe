/*
 * Holds the app's push and notification settings in one lazily created singleton registered as an
 * IPushSettingsListener, so the settings framework drives it through load, update, save, ready and
 * collect callbacks. onLoadSettings fills the fields from stored preferences and PushSetting,
 * onSettingsUpdate merges server JSON and reports whether anything changed, and onSaveSettings
 * writes the values back. Save and ready both hand the current values to PushSettingManager on a
 * background PushSettingsSyncTask. startSettingsSync runs a SettingsLoadTask that refreshes log
 * config and reports the loaded notify state. The static notify flags are shared by every caller
 * and are read by the sync task.
 */
package com.ss.android.newmedia.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.common.plugin.interfaces.pushmanager.PushSettingManager;
import com.bytedance.common.plugin.interfaces.pushmanager.app.ShutPushType;
import com.bytedance.common.plugin.interfaces.pushmanager.client.SsRedbadgeManager;
import com.bytedance.common.plugin.interfaces.pushmanager.setting.LocalHttpSetting;
import com.bytedance.common.plugin.interfaces.pushmanager.setting.PushSetting;
import com.bytedance.common.plugin.interfaces.pushmanager.setting.RedbadgeSetting;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.prefs.SpEditorUtils;
import com.bytedance.frameworks.registry.MultiInstanceRegistry;
import com.bytedance.frameworks.registry.SingletonRegistry;
import com.ss.android.IPushSettingsListener;
import com.ss.android.ISettingsStore;
import com.ss.android.common.app.BaseApplication;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.newmedia.ApiConstants;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.message.cache.MessageCacheStrategy;
import com.ss.android.newmedia.message.dialog.PushDialogConfig;
import com.ss.android.newmedia.redbadge.RedbadgeConfig;
import com.ss.android.push.window.oppo.OppoPushSettings;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class MessageSettings implements IPushSettingsListener {
    private static MessageSettings sInstance;

    /**
     * The master notify flag: when it is false, getShutPushType forces CLOSE_SERVICE.
     * onLoadSettings and updateNotifyEnabled set it from PushSetting.
     */
    public static boolean sNotifyEnabled = true;

    /**
     * 本地存储后台站点是否允许显示通知栏信息
     */
    protected static int sAllowSettingsNotifyEnable = -1;

    /**
     * 关闭push类型
     */
    public static ShutPushType sShutPushType = ShutPushType.BACK_CONTROL;

    /**
     * Bound to the main looper with a callback that ignores every message.
     */
    private static WeakHandler sHandler =
            new WeakHandler(Looper.getMainLooper(), new EmptyMessageHandler());

    public static CountDownLatch sReadyLatch = new CountDownLatch(1);

    protected String uninstallQuestionUrl = ApiConstants.uninstallQuestionnaireUrl;

    /**
     * Instance initializers read the static flags at construction time, so these two fields start
     * from whatever sNotifyEnabled holds when getInstance first runs.
     */
    protected int allowPushJobService = sNotifyEnabled ? 1 : 0;

    protected int shutPushOnStopService = getShutPushType() == ShutPushType.CLOSE_SERVICE ? 1 : 0;

    protected int allowPushDaemonMonitor = 1;

    protected int allowOffAlive = 1;

    protected int allowMessageCache = 1; // 是否允许缓存

    protected int allowPushStickTop = 1;

    protected int allowMessageBigStyle = 1;

    protected int allowMessageSmallStyle = 1;

    protected int allowCustomMessageBigStyle = 1;

    protected int allowCustomMessageSmallStyle = 1;

    protected int lockScreenNotificationEnabled = 0;

    protected String wakeupBlackListPackages = "";

    /**
     * Rule text handed to MessageCacheStrategy.parseConfig on load and on save; when it is empty,
     * no rule is parsed.
     */
    protected String pushCacheRule = "";

    /**
     * The per-user notify switch, separate from the static sNotifyEnabled and persisted as
     * "notify_enabled".
     */
    protected boolean notifyEnabled = true;

    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    /**
     * -1 means the value has not been read yet; isNotAppLogRequest fills it lazily from
     * preferences.
     */
    private int notAppLogRequestPushSender = -1;

    /**
     * The sender request interval in seconds; 10800 seconds is three hours.
     */
    int requestSenderIntervalSecond = 10800;

    /**
     * Set by setNotifyEnabled so that the next onCollectSettings reports the notify state even
     * when its argument is false.
     */
    private boolean notifyChangedPending = false;

    Context mContext;

    /**
     * Field initializers run before this body, so allowMessageCache is still 1 when
     * startMessageService checks it. The service therefore starts before any settings are loaded.
     */
    private MessageSettings() {
        MultiInstanceRegistry.register(IPushSettingsListener.class, this);
        mContext = BaseApplication.getInstance().getContext();
        startMessageService();
    }

    /**
     * Synchronized lazy creation. The constructor reads its context from BaseApplication's
     * instance, so that instance has to exist on the first call.
     */
    public static synchronized MessageSettings getInstance() {
        if (sInstance == null) {
            sInstance = new MessageSettings();
        }
        return sInstance;
    }

    /**
     * The context argument is not used; the answer comes from PushSetting.
     */
    public static synchronized boolean isAllowSettingsNotifyEnable(Context context) {
        return PushSetting.getInstance().isAllowSettingsNotifyEnable();
    }

    public static synchronized void updateNotifyEnabled(Context context) {
        if (isAllowSettingsNotifyEnable(context)) {
            sNotifyEnabled = true;
        } else {
            sNotifyEnabled = false;
        }
    }

    /**
     * Gathers AppLog common params as headers and asks ReplierLongClickListener for the push
     * sender only when isNotAppLogRequest holds. It then passes the HTTP monitor port to
     * LocalHttpSetting and tells the red-badge manager that the log config changed.
     */
    private void updateLogConfig(boolean... noRecommendService_vararg) {
        HashMap<String, String> header = new HashMap<>();
        AppLog.putCommonParams(header);
        if (isNotAppLogRequest()) {
            ReplierLongClickListener.getInstance(mContext).requestPushSender(mContext, header, false);
        }
        LocalHttpSetting.getInstance(mContext).setHttpMonitorPort(AppLog.getHttpMonitorPort());
        SsRedbadgeManager.inst(mContext).onLogConfigUpdate();
    }

    /**
     * Example: with sNotifyEnabled false the result is CLOSE_SERVICE whatever sShutPushType holds;
     * with it true, sShutPushType is returned as it is.
     */
    public static ShutPushType getShutPushType() {
        if (sNotifyEnabled) {
            return sShutPushType;
        } else {
            return ShutPushType.CLOSE_SERVICE;
        }
    }

    @Override
    public void onUserSettings(JSONObject settings) {}

    /**
     * Starts MessageHandler with the cache action. Any failure to start the service is swallowed.
     */
    private void startMessageService() {
        if (isAllowMessageCache()) {
            try {
                Intent startIntent = new Intent(mContext, MessageHandler.class);
                startIntent.setAction("com.ss.android.newmedia.message.cache.action");
                mContext.startService(startIntent);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Runs on a new thread, so it sends the field values as they stand when that thread reads
     * them.
     */
    private void syncSettings() {
        new PushSettingsSyncTask(this).start();
    }

    /**
     * Logs notify_enabled as 1 or 0 with from=onLoadData; errors are only printed.
     */
    final void reportSettingsLoaded() {
        try {
            JSONObject json = new JSONObject();
            json.put("from", "onLoadData");
            AdEventTracker.onEvent(mContext, "notify_enabled", "value_load", notifyEnabled ? 1L : 0L, -1L, json);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the locally kept values. The values onLoadSettings takes from PushSetting (shut-push,
     * job service, off-alive, blacklist, interval and uninstall URL) are not written here; they
     * reach PushSettingManager through syncSettings at the end.
     */
    @Override
    public void onSaveSettings(SharedPreferences.Editor editor) {
        editor.putBoolean("notify_enabled", notifyEnabled);
        editor.putInt("allow_message_cache", allowMessageCache);
        editor.putInt("allow_message_big_style", allowMessageBigStyle);
        editor.putInt("tt_allow_push_stick_top", allowPushStickTop);
        editor.putInt("allow_message_small_style", allowMessageSmallStyle);
        editor.putInt("allow_push_daemon_monitor", allowPushDaemonMonitor);
        editor.putInt("tt_allow_custom_message_big_style", allowCustomMessageBigStyle);
        editor.putInt("tt_allow_custom_message_small_style", allowCustomMessageSmallStyle);
        editor.putInt("tt_lockscreen_notification_enabled", lockScreenNotificationEnabled);

        editor.putInt("tt_is_not_applog_request_push_sender", notAppLogRequestPushSender);

        editor.putString("tt_push_cache_rule", pushCacheRule);
        RedbadgeConfig.getInstance(mContext).commit(editor);
        PushDialogConfig.getInstance(mContext).saveSettings(editor);

        OppoPushSettings.getInstance(mContext).saveSettings(editor);

        // Re-parses the cache rule so MessageCacheStrategy follows the value just saved. A
        // malformed rule only prints its error.
        try {
            if (!TextUtils.isEmpty(pushCacheRule)) {
                MessageCacheStrategy.getInstance().parseConfig(new JSONObject(pushCacheRule));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        syncSettings();
    }

    /**
     * PushSetting values are read first and set the static flags; the rest come from prefs with
     * their own defaults. tt_allow_push_stick_top defaults to 0 here, although the field starts at
     * 1.
     */
    @Override
    public void onLoadSettings(SharedPreferences prefs) {
        shutPushOnStopService = PushSetting.getInstance().isShutPushOnStopService() ? 1 : 0;
        sAllowSettingsNotifyEnable = PushSetting.getInstance().isAllowSettingsNotifyEnable() ? 1 : 0;
        // Follows the PushSetting value read just above: 1 enables, 0 disables.
        sNotifyEnabled = sAllowSettingsNotifyEnable == 1;
        uninstallQuestionUrl = PushSetting.getInstance().getUninstallQuestionUrl();
        allowPushJobService = PushSetting.getInstance().isAllowPushJobService() ? 1 : 0;
        allowOffAlive = PushSetting.getInstance().isAllowOffAlive() ? 1 : 0;
        wakeupBlackListPackages = PushSetting.getInstance().getWakeupBlackListPackages();
        allowPushDaemonMonitor = PushSetting.getInstance().isAllowPushDaemonMonitor() ? 1 : 0;
        requestSenderIntervalSecond = PushSetting.getInstance().getUpdateSenderIntervalTimeSecond();

        allowMessageCache = prefs.getInt("allow_message_cache", 1);
        allowMessageBigStyle = prefs.getInt("allow_message_big_style", 1);
        allowPushStickTop = prefs.getInt("tt_allow_push_stick_top", 0);
        allowMessageSmallStyle = prefs.getInt("allow_message_small_style", 1);

        allowCustomMessageBigStyle = prefs.getInt("tt_allow_custom_message_big_style", 1);
        allowCustomMessageSmallStyle = prefs.getInt("tt_allow_custom_message_small_style", 1);
        lockScreenNotificationEnabled = prefs.getInt("tt_lockscreen_notification_enabled", 0);

        notAppLogRequestPushSender = prefs.getInt("tt_is_not_applog_request_push_sender", 1);

        pushCacheRule = prefs.getString("tt_push_cache_rule", "");

        notifyEnabled = prefs.getBoolean("notify_enabled", true);
        // Passes the stored per-user switch on to PushSetting.
        PushSetting.getInstance().setPushNotifyEnable(notifyEnabled);

        RedbadgeConfig.getInstance(mContext).load(prefs);

        OppoPushSettings.getInstance(mContext).loadSettings(prefs);
        PushDialogConfig.getInstance(mContext).loadSettings(prefs);

        try {
            if (!TextUtils.isEmpty(pushCacheRule)) {
                MessageCacheStrategy.getInstance().parseConfig(new JSONObject(pushCacheRule));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Merges server JSON field by field: a value replaces the current one only if it differs and
     * is not negative, and the method returns true when any field changed. Absent keys fall back
     * to defaults, so a missing key resets any field that differs from its default. For example,
     * allowMessageCache 0 with no "allow_message_cache" key becomes 1 and the method returns true,
     * while a sent value of -1 is ignored.
     */
    @Override
    public boolean onSettingsUpdate(JSONObject json) {
        int checkValue;
        boolean checked = false;
        checkValue = json.optInt("shut_push_on_stop_service",
                getShutPushType() == ShutPushType.CLOSE_SERVICE ? 1 : 0
        );
        if (checkValue != shutPushOnStopService && checkValue >= 0) {
            checked = true;
            shutPushOnStopService = checkValue;
        }
        // sAllowSettingsNotifyEnable starts at -1, so before any load every non-negative value
        // counts as a change. sNotifyEnabled itself is not changed here.
        checkValue = json.optInt("allow_settings_notify_enable", sNotifyEnabled ? 1 : 0);
        if (checkValue != sAllowSettingsNotifyEnable && checkValue >= 0) {
            checked = true;
            sAllowSettingsNotifyEnable = checkValue;
        }
        // Compared with equals, so an absent key resets the URL to
        // ApiConstants.uninstallQuestionnaireUrl.
        String checkString = json.optString("uninstall_question_url", ApiConstants.uninstallQuestionnaireUrl);
        if (checkString != null && !checkString.equals(uninstallQuestionUrl)) {
            checked = true;
            uninstallQuestionUrl = checkString;
        }
        checkValue = json.optInt("allow_push_job_service", sNotifyEnabled ? 1 : 0);
        if (checkValue != allowPushJobService && checkValue >= 0) {
            checked = true;
            allowPushJobService = checkValue;
        }

        checkValue = json.optInt("allow_message_cache", 1);
        if (checkValue != allowMessageCache && checkValue >= 0) {
            checked = true;
            allowMessageCache = checkValue;
        }
        checkValue = json.optInt("allow_message_big_style", 1);
        if (checkValue != allowMessageBigStyle && checkValue >= 0) {
            checked = true;
            allowMessageBigStyle = checkValue;
        }
        checkValue = json.optInt("tt_allow_push_stick_top", 0);
        if (checkValue != allowPushStickTop && checkValue >= 0) {
            checked = true;
            allowPushStickTop = checkValue;
        }
        checkValue = json.optInt("allow_message_small_style", 1);
        if (checkValue != allowMessageSmallStyle && checkValue >= 0) {
            checked = true;
            allowMessageSmallStyle = checkValue;
        }

        checkValue = json.optInt("tt_allow_custom_message_big_style", 1);
        if (checkValue != allowCustomMessageBigStyle && checkValue >= 0) {
            checked = true;
            allowCustomMessageBigStyle = checkValue;
        }
        checkValue = json.optInt("tt_allow_custom_message_small_style", 1);
        if (checkValue != allowCustomMessageSmallStyle && checkValue >= 0) {
            checked = true;
            allowCustomMessageSmallStyle = checkValue;
        }
        checkValue = json.optInt("tt_lockscreen_notification_enabled", 0);
        if (checkValue != lockScreenNotificationEnabled && checkValue >= 0) {
            checked = true;
            lockScreenNotificationEnabled = checkValue;
        }

        // An empty or absent rule keeps the current one; only a different non-empty rule is
        // adopted. The new rule is parsed later, in onSaveSettings.
        String checkCacheRule = json.optString("tt_push_cache_rule");
        if (!TextUtils.isEmpty(checkCacheRule)) {
            if (!pushCacheRule.equals(checkCacheRule)) {
                checked = true;
                pushCacheRule = checkCacheRule;
            }
        }

        checkValue = json.optInt("allow_push_daemon_monitor", 1);
        // When IntentUtils reports the daemon monitor as disabled, 0 is used whatever the server
        // sent.
        checkValue = IntentUtils.isDaemonMonitorDisabled() ? 0 : checkValue;
        if (checkValue != allowPushDaemonMonitor && checkValue >= 0) {
            checked = true;
            allowPushDaemonMonitor = checkValue;
        }

        checkValue = json.optInt("allow_off_alive", 1);
        if (checkValue != allowOffAlive && checkValue >= 0) {
            checked = true;
            allowOffAlive = checkValue;
        }

        checkValue = json.optInt("tt_request_push_sender_interval", 10800);
        if (checkValue != requestSenderIntervalSecond && checkValue >= 0) {
            checked = true;
            requestSenderIntervalSecond = checkValue;
        }

        // A positive value that differs from the current one triggers an immediate sender request
        // with AppLog's common params.
        checkValue = json.optInt("tt_is_not_applog_request_push_sender", 1);
        if (checkValue != notAppLogRequestPushSender && checkValue >= 0) {
            checked = true;
            notAppLogRequestPushSender = checkValue;

            if (notAppLogRequestPushSender > 0) {
                HashMap<String, String> header = new HashMap<>();
                AppLog.putCommonParams(header);
                ReplierLongClickListener.getInstance(mContext).requestPushSender(mContext, header, true);
            }
        }

        // There is no non-negative guard here, and an absent key clears the blacklist to an empty
        // string.
        String packageNames = json.optString("tt_push_wakeup_black_list", "");
        if (!wakeupBlackListPackages.equals(packageNames)) {
            checked = true;
            wakeupBlackListPackages = packageNames;
        }

        // Each helper config merges its own keys and reports whether it changed anything.
        if (RedbadgeConfig.getInstance(mContext).updateFromJson(json)) {
            checked = true;
        }
        if (OppoPushSettings.getInstance(mContext).updateSettings(json)) {
            checked = true;
        }
        if (PushDialogConfig.getInstance(mContext).updateSettings(json)) {
            checked = true;
        }

        return checked;
    }

    @Override
    public void onSettingsReady() {
        syncSettings();
    }

    /**
     * Sets the pending flag first so the next onCollectSettings reports the change. It then tells
     * PushSettingManager, updates the field, and persists it under "notify_enabled" when an
     * ISettingsStore is registered.
     */
    public void setNotifyEnabled(Boolean enabled) {
        notifyChangedPending = true;
        PushSettingManager.getInstance().notifyPushEnableChange(mContext, enabled);

        notifyEnabled = enabled;

        ISettingsStore settings = SingletonRegistry.get(ISettingsStore.class);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.getAppSettingsPrefs().edit();
            editor.putBoolean("notify_enabled", notifyEnabled);
            SpEditorUtils.apply(editor);
        }
    }

    public void refreshLogConfig(boolean... noRecommendService) {
        updateLogConfig(noRecommendService);
    }

    /**
     * Sets the red-badge session key only once both the server device id and the install id are
     * non-empty.
     */
    @Override
    public void onDeviceInfoReady() {
        try {
            if (!StringUtils.isEmpty(AppLog.getServerDeviceId()) && !StringUtils.isEmpty(AppLog.getInstallId())) {
                RedbadgeSetting.getInstance(mContext).setRedBadgeSessionKey(AppLog.getSessionKey());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter shadows the field. Whether to report depends on the argument or a pending
     * change, while the reported apn_notify value comes from the field. The pending flag is
     * cleared on every call.
     */
    @Override
    public void onCollectSettings(boolean notifyEnabled) {
        if (notifyEnabled || notifyChangedPending) {
            ISettingsStore settings = SingletonRegistry.get(ISettingsStore.class);
            if (settings != null) {
                settings.addSettingItem("apn_notify", this.notifyEnabled ? 1 : 0);
                settings.addSettingItem("notification_enable", IntentUtils.getNotificationEnableState(mContext));
            }
        }
        notifyChangedPending = false;
    }

        /**
         * Runs SettingsLoadTask on its own thread.
         */
        public void startSettingsSync() {
        new SettingsLoadTask(this).start();
    }

    public boolean isAllowMessageCache() {
        return allowMessageCache > 0;
    }

    public boolean isAllowPushEnabled() {
        return true;
    }

    public boolean isAllowPushStickTop() {
        return allowPushStickTop > 0;
    }

    /**
     * False whenever PushSetting disallows notify settings; otherwise PushSettingManager decides.
     */
    public boolean isPushNotifyEnable() {
        if (isAllowSettingsNotifyEnable(mContext)) {
            return PushSettingManager.getInstance().isPushNotifyEnable(mContext);
        }
        return false;
    }

    /**
     * On first use, reads the stored value from BaseAppData prefs with a default of 1. Returns
     * true for any positive value and false for 0 or below.
     */
    public boolean isNotAppLogRequest() {
        if (notAppLogRequestPushSender == -1) {
            BaseAppData baseAppData = BaseAppData.getInstance2();
            SharedPreferences prefs = baseAppData.getSharedPreferences(mContext);
            notAppLogRequestPushSender = prefs.getInt("tt_is_not_applog_request_push_sender", 1);
        }
        return notAppLogRequestPushSender<=0? false:true;
    }
}
