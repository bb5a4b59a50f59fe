package com.bytedance.common.utility.device;

import android.telephony.TelephonyManager;

/** Reads phone facts that need a permission; without it they are unknown (null). */
public class TelephonyHelper {

    @SuppressWarnings("MissingPermission")
    public static String getPhoneNumber(TelephonyManager tm) {
        if (tm == null) {
            return null;
        }
        try {
            return tm.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }
}
