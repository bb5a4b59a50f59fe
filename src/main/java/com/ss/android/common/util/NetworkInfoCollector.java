/*
 * Adds two entries to a caller's parameter map when the device is on Wi-Fi: "wifi_ssid" for the
 * network name and "wifi_bssid" for the access point id. Any failure, such as a missing
 * permission, leaves the map unchanged.
 */
package com.ss.android.common.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Map;

/** Adds the name and id of the Wi-Fi network the device is on to a parameter map. */
public class NetworkInfoCollector {

    /**
     * The placeholder Android returns when the network name cannot be read; it is never added to
     * the map.
     */
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    public static void collect(Context context, Map<String, String> args) {
        if (context == null || args == null) {
            return;
        }
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            if (info == null) {
                return;
            }
            String ssid = info.getSSID();
            // Strips the surrounding quotes Android puts on a name, so "\"Home\"" becomes "Home";
            // the length check keeps a lone quote from giving substring(1, 0).
            if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            if (ssid != null && ssid.length() > 0 && !UNKNOWN_SSID.equals(ssid)) {
                args.put("wifi_ssid", ssid);
            }
            String bssid = info.getBSSID();
            if (bssid != null && bssid.length() > 0) {
                args.put("wifi_bssid", bssid);
            }
        } catch (Exception e) {
            // without permission or Wi-Fi nothing is added
        }
    }
}
