// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): makes the app's handle on WeChat. The stand-in registers the app id and keeps each request it is given; it sends nothing outward.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context, appId);
    }

    /** The requests handed to the stand-in, oldest first. */
    public static List<BaseReq> getSentRequests() {
        synchronized (StandInApi.SENT) {
            return new ArrayList<>(StandInApi.SENT);
        }
    }

    static final class StandInApi implements IWXAPI {

        static final List<BaseReq> SENT = Collections.synchronizedList(new ArrayList<BaseReq>());

        private final Context context;
        private String registeredAppId;

        StandInApi(Context context, String appId) {
            this.context = context != null ? context.getApplicationContext() : null;
            this.registeredAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (appId == null || appId.length() == 0) {
                return false;
            }
            registeredAppId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            if (context == null) {
                return false;
            }
            try {
                context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || registeredAppId == null) {
                return false;
            }
            SENT.add(req);
            return true;
        }

        /** WeChat never answers the stand-in, so no intent carries an answer. */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            return false;
        }
    }
}
