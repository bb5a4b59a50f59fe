package com.bytedance.common.plugin.interfaces.pushmanager.client;

import android.content.Context;

import com.bytedance.common.plugin.interfaces.pushmanager.IMessageContext;
import com.bytedance.common.plugin.interfaces.pushmanager.setting.PushSetting;

/**
 * Stand-in for the push SDK's entry point. No push channel can run here, so starting push only
 * readies its settings, and a push click has no channel to be reported to.
 */
public class SsPushManager {

    private static final SsPushManager sInstance = new SsPushManager();

    public static SsPushManager inst() {
        return sInstance;
    }

    public void initPushOnApplication(Context context, IMessageContext messageContext) {
        PushSetting.getInstance().init(context);
    }

    public void trackPush(Context context, int from, String extra) {
        // reported by the push channel, which the stand-in does not have
    }
}
