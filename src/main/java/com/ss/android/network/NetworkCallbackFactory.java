package com.ss.android.network;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.util.NetworkUtils;

import java.util.List;

/**
 * Makes the callback NetworkUtils hands request results to; it writes them to the debug log.
 */
public class NetworkCallbackFactory {
    public static NetworkUtils.ResultCallback create() {
        return new NetworkUtils.ResultCallback() {
            @Override
            public void onResult(List<String> param) {
                if (Logger.debug()) {
                    Logger.d(getName(), String.valueOf(param));
                }
            }

            @Override
            public String getName() {
                return "NetworkResult";
            }
        };
    }
}
