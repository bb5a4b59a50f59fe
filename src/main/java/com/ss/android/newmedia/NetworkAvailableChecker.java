/*
 * Adapter that answers ConnectivityConfig's network-availability check by delegating to
 * NetworkUtils.isNetworkAvailable with the context it is given.
 */
package com.ss.android.newmedia;

import android.content.Context;

import com.bytedance.frameworks.baselib.connectivity.ConnectivityConfig;
import com.ss.android.common.util.NetworkUtils;

class NetworkAvailableChecker implements ConnectivityConfig.NetworkChecker {

    final BaseApplication app;

    NetworkAvailableChecker(BaseApplication app) {
        this.app = app;
    }

    @Override
    public boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
