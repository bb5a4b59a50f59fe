package com.bytedance.common.plugin.interfaces.pushmanager;

import com.bytedance.common.plugin.interfaces.pushmanager.app.ShutPushType;

/** The app's push configuration, read by the app through these fields once a config is made. */
public class MessageCustomConfig {
    public static boolean sConfirmNetWork;
    public static boolean sShowSettingsNotifyEnable;
    public static ShutPushType sShutPushType = ShutPushType.BACK_CONTROL;
    public static boolean sCloseBootReceiver;
    public static boolean sCloseAlarmWakeUp;

    /** enablePushForHuaWei, huaweiAutoStart and enablePushForXiaoMi choose vendor channels, which the stand-in SDK has none of. */
    public MessageCustomConfig(boolean confirmNetWork, boolean showSettingsNotifyEnable, ShutPushType shutPushType,
                               boolean enablePushForHuaWei, boolean huaweiAutoStart, boolean closeBootReceiver,
                               boolean closeAlarmWakeUp, boolean enablePushForXiaoMi) {
        sConfirmNetWork = confirmNetWork;
        sShowSettingsNotifyEnable = showSettingsNotifyEnable;
        sShutPushType = shutPushType != null ? shutPushType : ShutPushType.BACK_CONTROL;
        sCloseBootReceiver = closeBootReceiver;
        sCloseAlarmWakeUp = closeAlarmWakeUp;
    }
}
