package com.ss.android.newmedia.download;

/**
 * Switches of the download SDK set by the app configuration: whether it may start on boot and
 * wake the device by alarm.
 */
public class DownloadSettings {
    private static boolean sCloseBootReceiver;
    private static boolean sCloseAlarmWakeUp;

    public static void configure(boolean closeBootReceiver, boolean closeAlarmWakeUp) {
        sCloseBootReceiver = closeBootReceiver;
        sCloseAlarmWakeUp = closeAlarmWakeUp;
    }
}
