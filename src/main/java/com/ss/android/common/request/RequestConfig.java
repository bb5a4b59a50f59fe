package com.ss.android.common.request;

import org.json.JSONObject;

/**
 * Per-request options handed to the transport with a call, and what the transport reports back
 * about the answer (final url, response headers, whether it came from the cache).
 */
public class RequestConfig {
    // timeouts in ms, 0 keeps the client's default
    public long connectTimeout;
    public long readTimeout;
    public long writeTimeout;
    public int retryIndex;
    public boolean preferCache;
    public boolean allowRetry;
    public int retryMode;

    // filled after the call
    public String url;
    public JSONObject headers;
    public boolean fromCache;
    public String signature;
    public String localSignature;
    public boolean bodyIsJson;
    public int strictFlag;
    public String bodyText;
}
