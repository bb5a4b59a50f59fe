package com.ss.android.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Keeps the current network type of a screen: read once at start and again on each connectivity
 * change while the screen is resumed. pause() stops listening, resume() listens and reads again,
 * destroy() stops for good.
 */
public class NetworkStatusMonitor {

    private final Context mContext;
    private NetworkUtils.NetworkType mType = NetworkUtils.NetworkType.NONE;
    private boolean mListening;
    private boolean mDestroyed;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                update();
            }
        }
    };

    public NetworkStatusMonitor(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        update();
        listen(true);
    }

    private void update() {
        NetworkUtils.NetworkType type = null;
        try {
            type = NetworkUtils.getNetworkType2(mContext);
        } catch (Exception e) {
            type = null;
        }
        mType = type == null ? NetworkUtils.NetworkType.NONE : type;
    }

    private void listen(boolean on) {
        if (on == mListening) {
            return;
        }
        try {
            if (on) {
                mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            } else {
                mContext.unregisterReceiver(mReceiver);
            }
            mListening = on;
        } catch (Exception e) {
            mListening = false;
        }
    }

    public void resume() {
        if (mDestroyed) {
            return;
        }
        update();
        listen(true);
    }

    public void pause() {
        listen(false);
    }

    public void destroy() {
        mDestroyed = true;
        listen(false);
    }

    public NetworkUtils.NetworkType getNetworkType() {
        return mType;
    }

    public boolean isNetworkOn() {
        return mType != NetworkUtils.NetworkType.NONE;
    }

    public boolean isNetworkAvailable() {
        return isNetworkOn();
    }

    public boolean isWifiOn() {
        return mType == NetworkUtils.NetworkType.WIFI;
    }

    public boolean isWifi() {
        return isWifiOn();
    }

    /** On a mobile network of any generation. */
    public boolean isMobileOn() {
        return isNetworkOn() && !isWifiOn();
    }

    /** Details are fetched ahead only on Wi-Fi, where it costs the user no data. */
    public boolean shouldPrefetch() {
        return isWifiOn();
    }

    /** Pages are loaded ahead only on Wi-Fi. */
    public boolean isPreloadEnabled() {
        return isWifiOn();
    }
}
