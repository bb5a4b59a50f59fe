/*
 * Reports the network as available only when a context is given and the network check agrees.
 */
package com.ss.android.wenda;

import android.content.Context;

import com.ss.android.common.util.NetworkUtils;

public class WendaUtils {
    public static boolean isNetworkAvailable(Context context) {
        return context != null && NetworkUtils.isNetworkAvailable(context);
    }
}
