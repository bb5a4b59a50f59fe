package com.ss.android.common.http;

import com.ss.android.common.net.RequestTimingStats;

/**
 * What the transport tells the monitors about one request: its URL, the context the caller gave,
 * the status and the timings.
 */
public class RequestInfo extends RequestTimingStats {
    public String requestUrl;
    public Object extraInfo;
    public int status;
}
