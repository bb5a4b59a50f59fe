/*
 * Holds the back-flow return addresses and two switches that count as on only when positive. Each
 * address is built from a fixed prefix, the TokenStore token and a path. QueryBuilder assembles
 * the brace-wrapped name:value string sent with the SDK detail report.
 */
package com.ss.android.ad;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.model.TokenStore;

public class AdBackFlow {
    public static final String OPEN_URL_FEED_BACK_FLOW =
            "snssdk" + TokenStore.getToken() + "://openurlfeed/back_flow";
    public static final String OPEN_URL_DETAIL_BACK_FLOW =
            "snssdk" + TokenStore.getToken() + "://openurldetail/back_flow";
    private static int openUrlFeedEnabled = 0;
    private static int openUrlDetailEnabled = 0;

    public static boolean isOpenUrlFeedEnabled() {
        return openUrlFeedEnabled > 0;
    }

    public static boolean isOpenUrlDetailEnabled() {
        return openUrlDetailEnabled > 0;
    }

    public static class QueryBuilder {
        String params = "";

        public String toJsonString() {
            if (StringUtils.isEmpty(params))
                return params;
            return "{" + params + "}";
        }

        /**
         * Values go in verbatim, so callers must quote strings themselves: put("type","4") then
         * put("url", a quoted url) gives {type:4,url:"..."}. An empty name is skipped, and no
         * comma is added before the first pair.
         */
        public void put(String name, String value) {
            if (StringUtils.isEmpty(name))
                return;
            if (!StringUtils.isEmpty(params))
                params += ",";
            params += name;
            params += ":";
            params += value;
        }
    }
}
