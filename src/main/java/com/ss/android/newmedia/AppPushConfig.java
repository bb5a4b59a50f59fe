/*
 * Takes one long list of push, startup and UI flags. The constructor passes the subset its parent
 * MessageCustomConfig accepts to super, keeps the rest in static fields, and copies values into
 * static setters on the share, exit, app data, message, download, application and splash classes.
 * Building one instance therefore reconfigures global state, and each later instance overwrites
 * the values from the one before. The s-prefixed names it reads come from the parent and are used
 * only after super has run.
 */
package com.ss.android.newmedia;

import com.bytedance.common.plugin.interfaces.pushmanager.MessageCustomConfig;
import com.bytedance.common.plugin.interfaces.pushmanager.app.ShutPushType;
import com.ss.android.account.share.ShareButtonHelper;
import com.ss.android.newmedia.activity.AbsSplashActivity;
import com.ss.android.newmedia.download.DownloadSettings;
import com.ss.android.newmedia.forward.ExitManager;
import com.ss.android.newmedia.message.MessageSettings;

public class AppPushConfig extends MessageCustomConfig {
    /**
     * Public, unlike the protected flags below, so other classes read it directly. Each
     * constructor call overwrites it.
     */
    public static boolean jobEnabled = false;


    protected static boolean confirmNetworkEnabled = false;
    protected static ConfirmWelcomeType welcomeType = ConfirmWelcomeType.FULL_SCREEN_WELCOME;
    protected static boolean confirmNetworkFlag = false;
    protected static boolean shutPushFlag = false;
    protected static boolean showSettingsFlag = false;
    protected static boolean closeBootFlag = false;
    /**
     * The only protected flag that defaults to true. Readers see these defaults until the first
     * instance is built.
     */
    protected static boolean closeAlarmFlag = true;
    protected static boolean settingsNotifyFlag = false;

    protected static boolean welcomeScreenFlag = false;
    protected static boolean popupFlag = false;
    protected static boolean autoStartFlag = false;

    protected static boolean reservedFlagV = false;


    public AppPushConfig(boolean _confirmNetWork, ConfirmWelcomeType _welcomeType, boolean _confirmNetWorkFlag, ShutPushType _shutPushType, boolean _showLaunchTips, boolean _shutPushFlag,
                         boolean _showPendantNotify, boolean _enablePushForHuaWei, boolean _huaweiAutoStart, boolean _enablePushForXiaoMi,
                         boolean _showSettingsFlag, boolean _closeBootReceiver, boolean _closeBootFlag, boolean _closeAlarmWakeUp, boolean _closeAlarmFlag,
                         boolean _jobEnable, boolean _settingsNotifyFlag,
                         boolean _welcomeScreenFlag, boolean _popupFlag, boolean _autoStartFlag, boolean _reservedFlagV, boolean _debugFlag,
                         boolean _analyticsEnabled, boolean _pushAllowed) {
        // Receives eight of the arguments in a different order from this constructor's list. For
        // example, _showLaunchTips is fifth here but first in the super call.
        super(_showLaunchTips, _showPendantNotify, _shutPushType, _enablePushForHuaWei, _huaweiAutoStart, _closeBootReceiver, _closeAlarmWakeUp, _enablePushForXiaoMi);
        confirmNetworkEnabled = _confirmNetWork;
        welcomeType = _welcomeType;
        confirmNetworkFlag = _confirmNetWorkFlag;
        shutPushFlag = _shutPushFlag;
        showSettingsFlag = _showSettingsFlag;
        closeBootFlag = _closeBootFlag;
        closeAlarmFlag = _closeAlarmFlag;
        jobEnabled = _jobEnable;
        settingsNotifyFlag = _settingsNotifyFlag;
        welcomeScreenFlag = _welcomeScreenFlag;
        popupFlag = _popupFlag;
        autoStartFlag = _autoStartFlag;
        reservedFlagV = _reservedFlagV;
        // These three statics are declared below the constructor; their position in the file has
        // no effect on the assignment.
        debugFlag = _debugFlag;
        analyticsEnabled = _analyticsEnabled;
        pushAllowed = _pushAllowed;
        // Qzone visibility takes _pushAllowed and Weixin visibility takes _analyticsEnabled, so
        // changing either flag also changes the share buttons.
        ShareButtonHelper.setQzoneShown(_pushAllowed);
        ShareButtonHelper.setWeixinShown(_analyticsEnabled);
        ExitManager.setFlags(settingsNotifyFlag, welcomeScreenFlag);
        // Runs after the static assignments above, so BaseAppData receives the values just set. It
        // mixes this class's statics with sConfirmNetWork from the parent.
        BaseAppData.applyConfig(confirmNetworkEnabled, sConfirmNetWork, confirmNetworkFlag, shutPushFlag, showSettingsFlag, closeBootFlag, closeAlarmFlag);
        MessageSettings.sShutPushType = sShutPushType;
        MessageSettings.sNotifyEnabled = sShowSettingsNotifyEnable;
        DownloadSettings.configure(sCloseBootReceiver, sCloseAlarmWakeUp);
        BaseApplication.setFlags(sShowSettingsNotifyEnable, settingsNotifyFlag);
        AbsSplashActivity.setWelcomeConfig(welcomeType, showSettingsFlag);
    }

    public static boolean debugFlag = false;

    public static boolean analyticsEnabled = true;

    public static boolean pushAllowed = true;

}
