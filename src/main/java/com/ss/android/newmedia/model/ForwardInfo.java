package com.ss.android.newmedia.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A partner page's JS SDK grant (from /client_auth/js_sdk/config/v1/): the bridge methods it may
 * call, the app facts it may read and the events it may hear, for one partner domain and client id.
 */
public class ForwardInfo {
    public final String key;
    public final String partnerDomain;
    public final String clientId;
    public final List<String> callList = new ArrayList<>();
    public final List<String> infoList = new ArrayList<>();
    public final List<String> eventList = new ArrayList<>();
    public long updateTime;

    public ForwardInfo(String key, String partnerDomain, String clientId) {
        this.key = key;
        this.partnerDomain = partnerDomain;
        this.clientId = clientId;
    }

    /**
     * "" when either part is empty.
     */
    public static String buildKey(String partnerDomain, String clientId) {
        if (TextUtils.isEmpty(partnerDomain) || TextUtils.isEmpty(clientId)) {
            return "";
        }
        return clientId + "@" + partnerDomain;
    }
}
